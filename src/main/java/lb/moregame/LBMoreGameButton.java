/*
 * Shows a floating "more game" button in the activity's absolute layout, cycling through app icons
 * from the current more-game data every five seconds. getInstance inflates one shared view, and
 * its onFinishInflate wires the click, touch and data-update listeners and starts the refresh
 * loop. show positions and sizes the button, while hide, hideOnPause and showOnResume toggle it.
 * The button appears only when isShowing (set by show and hide), isPaused (set by the pause and
 * resume calls) and the data center's enabled switch all allow it. Icons load asynchronously and
 * are applied only if they still belong to showingAppId.
 */
package lb.moregame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import wj.utils.R;
import wj.utils.WJLog;
import wj.utils.WJUtils;

public class LBMoreGameButton extends LinearLayout {
    private static final int moreGameDefaultButtonResourceId = R.drawable.moregame_defaultbutton;
    private static final long IMAGE_REPEAT_TIME = 5000;
    /**
     * Created lazily by getInstance with no parent; showMe attaches it to the absolute layout
     * later.
     */
    private static LBMoreGameButton instance = null;
    private LBMoreGameData moregameData;

    private String defUrl;
    private boolean isShowing;
    private boolean isPaused;

    private ImageButton button;
    private ImageButton buttonText;
    /**
     * Position in the app list of the icon for the next refresh; wraps to 0 when it passes the
     * list size.
     */
    private int nextImageIndex = 0;
    /**
     * Id of the app whose icon was last requested; iconBitmapCallback drops results for any other
     * id, so a slow download cannot overwrite a newer icon.
     */
    private String showingAppId;

    public LBMoreGameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The inflated layout's root must be this class for the cast to succeed; the null parent keeps
     * the view detached until showMe adds it.
     */
    public static LBMoreGameButton getInstance() {
        if (instance == null) {
            instance = (LBMoreGameButton) LayoutInflater.from(WJUtils.getInstance().getActivity()).inflate(R.layout.lbmoregame_button_layout, null);
        }
        return instance;
    }

    public static boolean isInstanced() {
        return instance != null;
    }

    /**
     * Reposts itself after every run, so once started in onFinishInflate it fires every 5000 ms
     * for the life of the view; refreshButton does nothing while isShowing is false.
     */
    private Runnable autoRefreshButton = new Runnable() {
        @Override
        public void run() {
            refreshButton();
            postDelayed(autoRefreshButton, IMAGE_REPEAT_TIME);
        }
    };

    /**
     * Only hides and detaches; isShowing is left as is, so a later showMe can restore the button.
     */
    private void hideMe() {
        setVisibility(View.INVISIBLE);
        if (getParent() != null) {
            WJUtils.getInstance().getAbsLayout().removeView(this);
        }
    }

    /**
     * Example with three apps and nextImageIndex 2: requests app 2's icon, advances to 3, wraps to
     * 0, then prefetches app 0's icon with no callback so the next tick finds it cached. The first
     * wrap check covers a list that shrank since the last tick.
     */
    private void refreshButton() {
        if (!isShowing) {
            return;
        }
        if (moregameData != null && moregameData.getAppInfoList().size() != 0) {
            if (nextImageIndex >= moregameData.getAppInfoList().size()) {
                nextImageIndex = 0;
            }
            showingAppId = moregameData.getAppInfoList().get(nextImageIndex).getAppID();
            moregameData.getAppInfoList().get(nextImageIndex).getIconBitmap(iconBitmapCallback);
            nextImageIndex++;
            if (nextImageIndex >= moregameData.getAppInfoList().size()) {
                nextImageIndex = 0;
            }
            // Preload the icon shown next
            moregameData.getAppInfoList().get(nextImageIndex).getIconBitmap(null);
        }
    }

    /**
     * Returns whether the button should be visible. Attaching and refreshing happen only on the
     * INVISIBLE to VISIBLE change, so repeated calls while visible neither add the view twice nor
     * skip ahead in the icon cycle.
     */
    private boolean showMe() {
        boolean result = isShowing && !isPaused && LBMoreGameDataCenter.getInstance().isMoregameEnabled();
        if (result) {
            if (getVisibility() == View.INVISIBLE) {
                setVisibility(View.VISIBLE);
                if (getParent() == null) {
                    WJUtils.getInstance().getAbsLayout().addView(this);
                }
                refreshButton();
            }
        }
        return result;
    }

    public void hide() {
        WJLog.LOGD("lbmoregame button hide.");
        isShowing = false;
        hideMe();
    }

    /**
     * isShowing is kept, so showOnResume can bring the button back.
     */
    public void hideOnPause() {
        isPaused = true;
        if (isShowing) {
            hideMe();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        WJLog.LOGD("lbmoregame button created.");
        // Starting INVISIBLE is what lets the first showMe attach the view and load an icon.
        setVisibility(View.INVISIBLE);
        isShowing = false;

        button = (ImageButton) findViewById(R.id.lbmoregame_button_image);
        button.setImageResource(moreGameDefaultButtonResourceId);
        buttonText = (ImageButton) findViewById(R.id.lbmoregame_button_text_image);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks arriving while the button is hidden are ignored.
                if (getVisibility() != View.INVISIBLE) {
                    LBMoreGameDialog.show(defUrl);
                }
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the click listener still get the event; the alpha only dims
                // the image while it is pressed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    button.setAlpha(255);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setAlpha(180);
                }
                return false;
            }
        });

        // This may still be null until the data center's update callback delivers data;
        // refreshButton checks for that.
        moregameData = LBMoreGameDataCenter.getInstance().getCurrentMoreGameData();
        postDelayed(autoRefreshButton, IMAGE_REPEAT_TIME);

        LBMoreGameDataCenter.getInstance().addUpdateMoreGameXmlCallback(new LBMoreGameDataCenter.UpdateMoreGameXmlDataCallback() {
            @Override
            public void onCompleted(LBMoreGameData data, boolean isUpdate) {
                WJLog.LOGD("lbmoregame button xmldata changed.");
                moregameData = data;

                // showMe acts only on an invisible button, so an already visible one is handled
                // here: hidden if the feature is now disabled, otherwise refreshed from the new
                // list.
                boolean preIsShow = getVisibility() == View.VISIBLE;
                showMe();
                if (preIsShow) {
                    if (!LBMoreGameDataCenter.getInstance().isMoregameEnabled()) {
                        hideMe();
                    } else {
                        refreshButton();
                    }
                }
            }
        });
    }

    /**
     * An x or y of -1 anchors the button to the right or bottom edge with a 5 dp margin. For
     * example, on a 1080 px wide screen with width 200 and a 15 px margin, x becomes 865. With a
     * text image, bottom anchoring lifts the button another 13 dp. textStyle '0' hides the text
     * image, '2' selects the black variant, and anything else the default.
     */
    public void show(String url, int x, int y, int width, int height, char textStyle) {
        WJLog.LOGD("lbmoregame button show.");
        defUrl = url;
        Point windowSize = WJUtils.getScreenSize();
        int aroundOffset = WJUtils.dip2px(WJUtils.getInstance().getActivity(), 5f);
        if (x == -1) {
            x = windowSize.x - width - aroundOffset;
        }
        if (y == -1) {
            y = windowSize.y - height - aroundOffset;
            if (textStyle != '0') {
                y -= WJUtils.dip2px(WJUtils.getInstance().getActivity(), 13f);
            }
        }
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
        setLayoutParams(layoutParams);

        LinearLayout.LayoutParams buttonLayoutParams =  (LinearLayout.LayoutParams) button.getLayoutParams();
        buttonLayoutParams.width = width;
        buttonLayoutParams.height = height;
        button.setLayoutParams(buttonLayoutParams);
        buttonText.setVisibility(View.VISIBLE);
        if (textStyle == '0') {
            buttonText.setVisibility(View.INVISIBLE);
        } else if (textStyle == '2') {
            buttonText.setImageResource(R.drawable.moregame_defaultbutton_text_black);
        } else {
            buttonText.setImageResource(R.drawable.moregame_defaultbutton_text);
        }
        LinearLayout.LayoutParams textButtonLayoutParams =  (LinearLayout.LayoutParams) buttonText.getLayoutParams();
        textButtonLayoutParams.width = width;
        textButtonLayoutParams.height = height;
        buttonText.setLayoutParams(textButtonLayoutParams);

        // Set before showMe, which returns without showing anything unless it is true.
        isShowing = true;
        showMe();
    }

    /**
     * showMe still checks the enabled switch, so resuming does not show a disabled button.
     */
    public void showOnResume() {
        isPaused = false;
        if (isShowing) {
            showMe();
        }
    }

    private LBMoreGameData.GetIconBitmapCallback iconBitmapCallback = new LBMoreGameData.GetIconBitmapCallback() {
        @Override
        public void onCompleted(LBMoreGameData.AppInfo appInfo, Bitmap bitmap, boolean isFromCache) {
            if (!appInfo.getAppID().equals(showingAppId)) {
                return;
            }
            button.setImageBitmap(bitmap);
        }
        @Override
        public void onFailed(LBMoreGameData.AppInfo appInfo) {
        }
    };
}
