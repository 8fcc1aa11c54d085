/*
 * Shows the more-games list as a full-screen dialog, keeping at most one instance in a static
 * field. show reads the current data from LBMoreGameDataCenter and opens the fallback URL instead
 * when there are no apps; otherwise it creates the dialog, reports the show event and records an
 * analytics event. Dismissing, through the close button or close(), reports the close event,
 * releases the view and clears the static field. Events reach native code only while callbacks are
 * enabled.
 */
package lb.moregame;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import wj.utils.R;
import wj.utils.WJUtils;

/**
 * <pre>
 * <b>功　　能：</b><em>更多游戏通用Dialog UI</em><br/>
 * </pre>
 */
public class LBMoreGameDialog extends Dialog
{
    /**
     * 静态变量。
     */
    private static boolean moregameEventCallbackEnabled = false; // 是否回调更多游戏事件
    /**
     * Set by show and cleared by dismiss, so show does not open a second dialog while one is open.
     */
    private static LBMoreGameDialog dialog = null; // 当前显示的Dialog

    /**
     * 静态函数。
     */

    /**
     * 关闭对话框。
     */
    public static void close()
    {
        if (dialog != null)
        {
            // dismiss also reports the close event and clears dialog itself.
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 回调关闭事件。
     */
    public static void eventCallbackMoreGameClose()
    {
        // Each event method passes its own fixed code (68 show, 70 selected, 69 close) and does
        // nothing while callbacks are disabled.
        if (moregameEventCallbackEnabled)
        {
            WJUtils.call_cpp_back(0, "", 69);
        }
    }

    /**
     * 回调选择事件。
     */
    public static void eventCallbackMoreGameSelected()
    {
        if (moregameEventCallbackEnabled)
        {
            WJUtils.call_cpp_back(0, "", 70);
        }
    }

    /**
     * 回调显示事件。
     */
    public static void eventCallbackMoreGameShow()
    {
        if (moregameEventCallbackEnabled)
        {
            WJUtils.call_cpp_back(0, "", 68);
        }
    }

    /**
     * 是否回调更多游戏事件。
     */
    public static boolean isMoregameEventCallbackEnabled()
    {
        return moregameEventCallbackEnabled;
    }

    /**
     * 设置是否回调更多游戏事件。
     */
    public static void setMoregameEventCallbackEnabled(boolean moregameEventCallbackEnabled)
    {
        LBMoreGameDialog.moregameEventCallbackEnabled = moregameEventCallbackEnabled;
    }

    /**
     * 显示更多游戏。
     *
     * @param updateUrl 当没有更多游戏数据时打开的URL。
     */
    public static boolean show(String updateUrl)
    {
        LBMoreGameData moreGameData = LBMoreGameDataCenter.getInstance().getCurrentMoreGameData();
        // No data and an empty app list both open updateUrl and return false, so the result tells
        // the caller whether the list is on screen.
        if (moreGameData == null || moreGameData.getAppInfoList().size() == 0)
        {
            // 如果没有更多APP，则打开更新URL。
            WJUtils.openURL(updateUrl);

            return false;
        }
        else
        {
            // When a dialog is already open nothing is reported again, but true is still returned.
            if (dialog == null)
            {
                // 回调显示事件。
                LBMoreGameDialog.eventCallbackMoreGameShow();
                // 通知接口更多游戏对话框已打开。
                WJUtils.getInstance().getInterface().moregameDialogOpened();
                // 显示更多游戏Dialog:
                dialog = new LBMoreGameDialog();
                dialog.show();

                Map<String, String> data = new HashMap<>();
                data.put("device", WJUtils.getDeviceModel());
                MobclickAgent.onEvent(WJUtils.getInstance().getActivity(), "moregameDialog", data);
            }

            return true;
        }
    }

    /**
     * 成员变量。
     */
    private LBMoreGameView moregameView;

    /**
     * 构造函数。
     */
    public LBMoreGameDialog()
    {
        super(WJUtils.getInstance().getActivity(), R.style
                .lbmoregame_dialog_style);
    }

    /**
     * 对话框消失。
     */
    @Override
    public void dismiss()
    {
        // The close event and the view release happen before the window goes away, and clearing
        // dialog lets the next show build a fresh one.
        eventCallbackMoreGameClose();
        moregameView.release();
        super.dismiss();
        dialog = null;
    }

    /**
     * 创建对话框（初始化UI结构）。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置布局：
        setContentView(R.layout.lbmoregame_dialog_layout);
        // 设置Window尺寸：
        Window window = getWindow();
        // Sizes the window to the full screen size reported by WJUtils.
        WindowManager.LayoutParams lp = window.getAttributes();
        Point screenSize = WJUtils.getScreenSize();
        lp.width = screenSize.x;
        lp.height = screenSize.y;
        window.setAttributes(lp);

        // Touches outside do not close it, so the close button or close() is needed.
        setCanceledOnTouchOutside(false);

        moregameView = (LBMoreGameView) findViewById(R.id.lbmoregame_dialog_view);
        moregameView.showCloseButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes through the overridden dismiss, so the close event and the release run.
                dismiss();
            }
        });
    }
}
