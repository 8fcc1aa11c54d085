/*
 * Shows a horizontally scrolling banner of app images that loops endlessly, pages automatically
 * every three seconds and snaps to a page after the user drags. It keeps three identical rows of
 * images side by side and starts on the middle row. Whenever the view's centre drifts into the
 * first or last row, an edge row is moved to the other end and the scroll position is shifted by
 * one row width, so the user never reaches an edge. Auto paging, touch scrolling and snapping
 * share state and take turns through a debounced check that runs once scrolling has stopped.
 */
package lb.moregame;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import wj.utils.R;
import wj.utils.WJUtils;

public class LBMoreGameBannerView extends HorizontalScrollView {
    private static final int AUTO_SCROLL_TIME = 3000; // ms
    private static final int BANNER_HEIGHT = 100; // dp
    private static final int BANNER_SPACE = 2; // dp, space between 2 images
    private static final int BANNER_DOWNLOAD_BUTTON_SIZE = 30; // dp
    private static final int DOWNLOAD_BUTTON_ID = 1001;
    /**
     * Records what the next scroll-stopped check should do. Each value is set just before a scroll
     * starts and is cleared as soon as the check runs.
     */
    private enum WaitScrollStoppedStatus {
        None, // don't need to wait for scroll stopped
        WaitAutoScrollStopped, // wait for Auto Scroll stopped
        WaitTouchScrollStopped, // wait for User Touch Scroll stopped
        WaitCorrectScrollStopped, // wait for correct position's scroll,  (Touch Scroll > after correct position > Auto Scroll)
    }

    public LBMoreGameBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        bannerContent = new LinearLayout(getContext());
        bannerContent.setOrientation(LinearLayout.HORIZONTAL);
        addView(bannerContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerContent1 = new LinearLayout(getContext());
        bannerContent1.setOrientation(LinearLayout.HORIZONTAL);
        bannerContent.addView(bannerContent1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerContent2 = new LinearLayout(getContext());
        bannerContent2.setOrientation(LinearLayout.HORIZONTAL);
        bannerContent.addView(bannerContent2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerContent3 = new LinearLayout(getContext());
        bannerContent3.setOrientation(LinearLayout.HORIZONTAL);
        bannerContent.addView(bannerContent3, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored, and false is returned, when there is only one page or while a snap
        // after a drag is still running.
        boolean result = false;

        if (pageCount > 1 && !isTouchScrollPaused) {
            // The first DOWN or MOVE of a drag halts auto paging and any pending checks, and
            // records where the drag began for the snap distance. Later MOVE events skip this
            // branch because isAutoScroll is already false.
            if (isAutoScroll && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                stopAutoScroll();
                stopWaitScrollStopped();
                stopWaitLayerChangedToSetPos();

                startTouchScrollX = getScrollX();
            }
            else if (!isAutoScroll && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                pauseTouchScroll();
                startWaitScrollStopped(WaitScrollStoppedStatus.WaitTouchScrollStopped);
            }

            result = super.onTouchEvent(event);
        }

        return result;
    }
    @Override
    public void fling(int velocityX) {
        // disable fling
        super.fling(0);
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Each scroll step pushes the check back, so it runs only after 100 ms with no movement.
        if (waitScrollStoppedStatus != WaitScrollStoppedStatus.None) {
            // postpone checking Scroll stopped
            removeCallbacks(scrollStoppedRunnable);
            postDelayed(scrollStoppedRunnable, 100); // ms
        }
    }
    private Runnable scrollStoppedRunnable = new Runnable() {
        @Override
        public void run() {
            // The status is read and cleared before it is acted on, because the branches below may
            // start a new wait that sets a new status.
            WaitScrollStoppedStatus waitedScrollStoppedStatus = waitScrollStoppedStatus;
            waitScrollStoppedStatus = WaitScrollStoppedStatus.None;

            if (waitedScrollStoppedStatus == WaitScrollStoppedStatus.WaitAutoScrollStopped) {
                // Auto Scroll was stopped
                checkMoveBlock();
            }
            else if (waitedScrollStoppedStatus == WaitScrollStoppedStatus.WaitTouchScrollStopped) {
                // User Touch Scroll was stopped, to place correct position after finishing touching
                final int SNAP_WIDTH = 30; // dp, minimum drag distance to move to another page

                int screenWidth = WJUtils.getScreenSize().x;
                int currentScrollX = getScrollX();
                // The drag distance is converted to dp so that the 30 dp threshold behaves the
                // same on every screen density.
                int moveScroll = WJUtils.px2dip(getContext(), getScrollX() - startTouchScrollX);

                int correctPositionX;
                // A drag longer than 30 dp moves one page in the drag direction, measured from the
                // page that was centred when the drag began. A shorter drag snaps back to
                // whichever page is now under the screen centre.
                if (Math.abs(moveScroll) > SNAP_WIDTH) {
                    // move to prev or next page
                    correctPositionX = startTouchScrollX + screenWidth / 2;
                    int pageIdx = getPageIdxByPos(correctPositionX);

                    int distance;
                    if (moveScroll > 0) {
                        // move to next
                        int nextPageIdx = pageIdx + 1;
                        if (nextPageIdx >= pageCount) {
                            nextPageIdx = 0;
                        }

                        // Half the current page plus half the next page is the distance between
                        // their centres. For example, pages 400 and 300 wide give 200 + 150 = 350.
                        distance = (pagesWidth.get(pageIdx) / 2) + (pagesWidth.get(nextPageIdx) / 2);
                    }
                    else {
                        // move to prev
                        int prevPageIdx = pageIdx - 1;
                        if (prevPageIdx < 0) {
                            prevPageIdx = pageCount - 1;
                        }

                        distance = -((pagesWidth.get(pageIdx) / 2) + (pagesWidth.get(prevPageIdx) / 2));
                    }

                    correctPositionX = correctPositionX + distance;
                }
                else {
                    // move to current page's center
                    correctPositionX = currentScrollX + screenWidth / 2;
                }

                // scroll to correct page's center
                int correctBlockIdx = getBlockIdxByPos(correctPositionX);
                int correctPageIdx = getPageIdxByPos(correctPositionX);
                int correctPageXInBlock = getBlockPageX(correctPageIdx);

                int scrollX = correctBlockIdx * blockWidth + correctPageXInBlock - screenWidth / 2;

                smoothScrollTo(scrollX, 0);

                startWaitScrollStopped(WaitScrollStoppedStatus.WaitCorrectScrollStopped);
            }
            else if (waitedScrollStoppedStatus == WaitScrollStoppedStatus.WaitCorrectScrollStopped) {
                // Correct Position Scroll was stopped
                // (Touch Scroll > after correct position > Auto Scroll)
                currentPageIdx = getPageIdxByScrollCurrentPos();
                refreshPageDot();

                startAutoScroll();
                checkMoveBlock();

                resumeTouchScroll();
            }
        }
    };

    /**
     * Scroll X at the start of a drag, set only while auto paging was on. The snap compares
     * against it.
     */
    private int startTouchScrollX;
    private boolean isAutoScroll = false;
    /**
     * True from a touch release until the snap has stopped; onTouchEvent ignores input meanwhile.
     */
    private boolean isTouchScrollPaused = false;
    private WaitScrollStoppedStatus waitScrollStoppedStatus = WaitScrollStoppedStatus.None;
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself, so it pages every AUTO_SCROLL_TIME until stopAutoScroll removes it.
            showNextPage();
            postDelayed(autoScrollRunnable, AUTO_SCROLL_TIME);
        }
    };

    private List<LBMoreGameData.BannerInfo> bannerInfoList;
    private LBMoreGameApkDownloadService.DownloadBinder apkServiceBinder;

    /**
     * Image height in px, fixed by the first item created and then shared by every item.
     */
    private int bannerHeight;
    /**
     * The success and failure counts together tell when every icon request has reported back.
     */
    private int bannerBitmapOKCount = 0;
    private int bannerBitmapNGCount = 0;

    /**
     * Index of the page that is targeted or shown.
     */
    private int currentPageIdx;
    /**
     * Index of the dot currently drawn white. It starts at 0 to match the dot created white in
     * initBanner.
     */
    private int pageBarShowingIdx;
    private int blockWidth; // unit for move = LinearLayout's total width(= width of all pages in LinearLayout)
    private int pageCount; // total pages count
    private List<Integer> pagesWidth = new ArrayList<>(); // width of each page image

    /**
     * Scroll X to reapply on the next layout change, because moving rows or adding items relayouts
     * the content.
     */
    private int waitLayerChangedToSetPosX;
    private boolean isWaitLayerChangedToSetPos = false;

    private LinearLayout bannerContent;
    private LinearLayout bannerContent1;
    private LinearLayout bannerContent2;
    private LinearLayout bannerContent3;
    private LinearLayout pageBar;

    /**
     * Requests every icon and builds the banner once all requests have answered, counting both
     * successes and failures. With an empty list no callback fires, so the banner is never built.
     */
    public void initBanner(List<LBMoreGameData.BannerInfo> bannerInfoList, LBMoreGameApkDownloadService.DownloadBinder apkDownloadBinder) {
        this.bannerInfoList = bannerInfoList;
        this.apkServiceBinder = apkDownloadBinder;

        bannerBitmapOKCount = 0;
        bannerBitmapNGCount = 0;

        for (int i = 0; i < bannerInfoList.size(); i++) {
            bannerInfoList.get(i).getIconBitmap(new LBMoreGameData.GetIconBitmapCallback() {
                @Override
                public void onCompleted(final LBMoreGameData.AppInfo appInfo, Bitmap bitmap, boolean isFromCache) {
                    bannerBitmapOKCount++;

                    if (bannerBitmapOKCount + bannerBitmapNGCount >= bannerInfoList.size()) {
                        initBanner();
                    }
                }

                @Override
                public void onFailed(LBMoreGameData.AppInfo appInfo) {
                    bannerBitmapNGCount++;

                    if (bannerBitmapOKCount + bannerBitmapNGCount >= bannerInfoList.size()) {
                        initBanner();
                    }
                }
            });
        }
    }
    private void initBanner() {
        // pageCount stays 0 until the first successful build, so later calls do nothing. If every
        // icon failed, pageCount stays 0 and a later call could try again.
        if (pageCount == 0) { // for calling only once
            pageCount = bannerBitmapOKCount;
            if (pageCount == 0) {
                return;
            }

            // init page
            currentPageIdx = 0;

            // create page images and dots
            createPageBar();

            int pageDotSize = WJUtils.dip2px(getContext(), 10);
            int pageDotInterval = WJUtils.dip2px(getContext(), 2);
            int pageDotBottomMargine = WJUtils.dip2px(getContext(), 3);

            int index = 0; // for pageDot Image
            for (int i = 0; i < bannerInfoList.size(); i++) {
                LBMoreGameData.BannerInfo bannerInfo = bannerInfoList.get(i);

                // Only items whose bitmap loaded become pages, so page and dot indexes follow the
                // successful items in list order.
                if (bannerInfo.getIconBitmapCache() != null) {
                    // add into LinearLayout
                    bannerContent1.addView(createBannerItem(bannerInfo, true));
                    bannerContent2.addView(createBannerItem(bannerInfo, false));
                    bannerContent3.addView(createBannerItem(bannerInfo, false));

                    // add into PageDot LinearLayout
                    ImageView imageDot = new ImageView(getContext());
                    imageDot.setBackgroundColor(0); // transparent color
                    if (index == 0) {
                        imageDot.setImageResource(R.drawable.moregame_dot_white);
                    }
                    else {
                        imageDot.setImageResource(R.drawable.moregame_dot_gray);
                    }

                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(pageDotSize, pageDotSize);
                    linearParams.setMargins(pageDotInterval, 0, 0, pageDotBottomMargine); // left, top, right, bottom
                    pageBar.addView(imageDot, linearParams);

                    index++;
                }
            }

            // Applies a pending scroll position after layout, once the content is wide enough to
            // scroll to it.
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // scroll to the waiting position once the layout has changed
                    if (isWaitLayerChangedToSetPos) {
                        isWaitLayerChangedToSetPos = false;
                        scrollTo(waitLayerChangedToSetPosX, 0);
                    }
                }
            });

            // start at the first page of the middle block
            startWaitLayerChangedToSetPos(blockWidth + getBlockPageX(0) - WJUtils.getScreenSize().x / 2);

            if (pageCount > 1) {
                // start auto scroll
                startAutoScroll();
            }
        }
    }

    /**
     * Builds one page: an image sized for the current orientation with a download button in its
     * bottom-right corner. When isSumMoveWidth is true, the item's width plus spacing is also
     * added to the row measurements.
     */
    private View createBannerItem(final LBMoreGameData.BannerInfo bannerInfo, boolean isSumMoveWidth) {
        FrameLayout itemLayout = new FrameLayout(getContext());
        final int bannerSpace = WJUtils.dip2px(getContext(), BANNER_SPACE);
        LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParam.setMargins(0, 0, bannerSpace, 0); // left, top, right, bottom
        itemLayout.setLayoutParams(itemLayoutParam);

        final Bitmap bitmap = bannerInfo.getIconBitmapCache();
        ImageView image = new ImageView(getContext());
        image.setBackgroundColor(0); // transparent color
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        int imageWidth = 0;
        if (WJUtils.isLandscape()) { // is angled to Landscape,   then height is regulated and width is adjusted by proportion
            if (bannerHeight == 0) {
                bannerHeight = WJUtils.dip2px(getContext(), BANNER_HEIGHT);
            }
            // In landscape the height is fixed and the width follows the aspect ratio. For
            // example, a 600x200 bitmap with a 300 px height gives a width of 900.
            imageWidth = (int)((float)bitmap.getWidth() / bitmap.getHeight() * bannerHeight);
        }
        else { // if is angled to Portrait ,  then width is regulated and height is adjusted by proportion
            imageWidth = WJUtils.getScreenSize().x;
            if (bannerHeight == 0) {
                // In portrait every image is screen-wide, but the shared height comes from the
                // first bitmap's ratio, so later images with other ratios are stretched by FIT_XY.
                bannerHeight = (int)((float)bitmap.getHeight() / bitmap.getWidth() * imageWidth);
            }
        }
        image.setOnClickListener(imageViewClickListener);
        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(imageWidth, bannerHeight);
        itemLayout.addView(image, imageParam);

        LBMoreGameBannerDownloadButton downloadButton = new LBMoreGameBannerDownloadButton(getContext());
        downloadButton.setId(DOWNLOAD_BUTTON_ID); // to find the button when clicking the image
        int downloadButtonSize = WJUtils.dip2px(getContext(), BANNER_DOWNLOAD_BUTTON_SIZE);
        FrameLayout.LayoutParams downloadButtonLayoutParam = new FrameLayout.LayoutParams(downloadButtonSize, downloadButtonSize, Gravity.RIGHT | Gravity.BOTTOM);
        itemLayout.addView(downloadButton, downloadButtonLayoutParam);
        downloadButton.init(bannerInfo, apkServiceBinder);

        // The stored page width includes the trailing gap; getBlockPageX takes half of that gap
        // back off when it computes the page centre.
        int totalItemWidth = imageWidth + bannerSpace;
        if (isSumMoveWidth) {
            blockWidth += totalItemWidth;
            pagesWidth.add(new Integer(totalItemWidth));
        }

        return itemLayout;
    }
    private View.OnClickListener imageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View imageView) {
            // A tap on the image is passed on to the download button in the same item frame, found
            // by its fixed id.
            LBMoreGameBannerDownloadButton downloadButton = (LBMoreGameBannerDownloadButton) ((ViewGroup)imageView.getParent()).findViewById(DOWNLOAD_BUTTON_ID);
            downloadButton.onClick(downloadButton);
        }
    };
    private void createPageBar() {
        // The dot bar is placed in this view's parent with RelativeLayout rules, which only take
        // effect when that parent is a RelativeLayout.
        if (pageBar == null) {
            pageBar = new LinearLayout(getContext());
            pageBar.setOrientation(LinearLayout.HORIZONTAL);

            RelativeLayout.LayoutParams pageLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pageLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

            pageBar.setLayoutParams(pageLayoutParam);

            ((ViewGroup)getParent()).addView(pageBar);
        }
    }
    private void refreshPageDot() {
        // Greys the old dot and whitens the new one, so only one dot is white at a time.
        if (pageBarShowingIdx != currentPageIdx) {
            ((ImageView)pageBar.getChildAt(pageBarShowingIdx)).setImageResource(R.drawable.moregame_dot_gray);
            ((ImageView)pageBar.getChildAt(currentPageIdx)).setImageResource(R.drawable.moregame_dot_white);
            pageBarShowingIdx = currentPageIdx;
        }
    }
    private int getPageIdxByScrollCurrentPos() {
        int screenWidth = WJUtils.getScreenSize().x;
        int centerPositionX = getScrollX() + screenWidth / 2;

        return getPageIdxByPos(centerPositionX);
    }
    /**
     * Maps an x position anywhere in the content to a page by taking it modulo one row width. For
     * example, with widths 400, 300 and 500 (row 1200), x = 1650 gives 450 inside the row; the
     * running total 700 is the first to exceed 450, so the result is page 1.
     */
    private int getPageIdxByPos(int positionX) {
        int pageIdx = 0;
        int positionXInBlock = positionX % blockWidth;
        int pageX = 0;
        for (int i = 0; i < pageCount; i++) {
            pageX += pagesWidth.get(i);
            if (pageX > positionXInBlock) {
                pageIdx = i;
                break;
            }
        }

        return pageIdx;
    }
    private int getBlockIdxByScrollCurrentPos() {
        int screenWidth = WJUtils.getScreenSize().x;
        int centerPositionX = getScrollX() + screenWidth / 2;

        return getBlockIdxByPos(centerPositionX);
    }
    /**
     * Row index 0, 1 or 2 for an x position, using integer division.
     */
    private int getBlockIdxByPos(int positionX) {
        return positionX / blockWidth;
    }
    /**
     * Returns the centre of a page's image, measured from the start of its row. With widths 400,
     * 300 and 500, page 1 gives 700 − 150 = 550, minus half the gap.
     */
    private int getBlockPageX(int pageIdx) {
        int pageX = 0;
        for (int i = 0; i < pageCount; i++) {
            pageX += pagesWidth.get(i);

            if (i == pageIdx) {
                pageX -= pagesWidth.get(i) / 2;
                break;
            }
        }

        pageX -= WJUtils.dip2px(getContext(), BANNER_SPACE) / 2;

        return pageX;
    }
    private void checkMoveBlock() {
        int currentBlockIdx = getBlockIdxByScrollCurrentPos();

        // Row 1 is the middle row; the view is kept centred there between moves.
        if (currentBlockIdx != 1) {
            // when 0 or 2 idx Block is exposed to Screen, need to move child between 2 LinearLayout

            final int posX = getScrollX() + (currentBlockIdx == 0 ? blockWidth : (currentBlockIdx == 2 ? -blockWidth : 0));

            // The pending position is set before both the remove and the add, so whichever
            // relayout runs gets the shifted scroll X.
            if (currentBlockIdx == 0) { // move last LinearLayout to top
                View target = bannerContent.getChildAt(2);
                startWaitLayerChangedToSetPos(posX);
                bannerContent.removeViewAt(2);
                startWaitLayerChangedToSetPos(posX);
                bannerContent.addView(target, 0);
            }
            else if (currentBlockIdx == 2) { // move top LinearLayout to last
                View target = bannerContent.getChildAt(0);
                startWaitLayerChangedToSetPos(posX);
                bannerContent.removeViewAt(0);
                startWaitLayerChangedToSetPos(posX);
                bannerContent.addView(target);
            }


            scrollTo(posX, 0); // this must be located after changing Layer's order
        }
    }
    private void startWaitLayerChangedToSetPos(int posX) {
        isWaitLayerChangedToSetPos = true;
        waitLayerChangedToSetPosX = posX;
    }
    private void stopWaitLayerChangedToSetPos() {
        isWaitLayerChangedToSetPos = false;
    }
    /**
     * The guard avoids posting the runnable twice, which would double the paging rate.
     */
    private void startAutoScroll() {
        if (isAutoScroll == false) {
            postDelayed(autoScrollRunnable, AUTO_SCROLL_TIME);
            isAutoScroll = true;
        }
    }
    private void stopAutoScroll() {
        removeCallbacks(autoScrollRunnable);
        isAutoScroll = false;
    }
    private void pauseTouchScroll() {
        isTouchScrollPaused = true;
    }
    private void resumeTouchScroll() {
        isTouchScrollPaused = false;
    }

    /**
     * Posts the check even if no scroll follows, so a zero-distance scroll still finishes after
     * 100 ms.
     */
    private void startWaitScrollStopped(WaitScrollStoppedStatus waitScrollStoppedStatus) {
        this.waitScrollStoppedStatus = waitScrollStoppedStatus;

        postDelayed(scrollStoppedRunnable, 100); // ms
    }
    private void stopWaitScrollStopped() {
        waitScrollStoppedStatus = WaitScrollStoppedStatus.None;

        removeCallbacks(scrollStoppedRunnable);
    }

    public void showCurrentPage() {
        showPage(currentPageIdx);
    }
    public void showPrevPage() {
        int prevPageIdx = currentPageIdx - 1;
        if (prevPageIdx < 0) {
            prevPageIdx = pageCount - 1;
        }
        showPage(prevPageIdx);
    }
    public void showNextPage() {
        int nextPageIdx = currentPageIdx + 1;
        if (nextPageIdx >= pageCount) {
            nextPageIdx = 0;
        }

        showPage(nextPageIdx);
    }
    /**
     * Scrolls smoothly to centre the given page, normally within the row now under the screen
     * centre.
     */
    public void showPage(int pageIdx) {
        currentPageIdx = pageIdx;

        int moveBlockIdx = getBlockIdxByScrollCurrentPos();
        // Going to page 0 from the last page continues into the next row instead of jumping back.
        // Wrapping past row 2 to row 0 is safe because checkMoveBlock runs once the scroll stops.
        if (pageIdx == 0) {
            moveBlockIdx++;

            if (moveBlockIdx >= 3) {
                moveBlockIdx = 0;
            }
        }

        int moveToPageX = getBlockPageX(pageIdx);

        int screenWidth = WJUtils.getScreenSize().x;
        // Adding the row's start to the page centre and subtracting half the screen width puts the
        // page centre at mid-screen.
        int scrollX = moveBlockIdx * blockWidth + moveToPageX - screenWidth / 2;

        smoothScrollTo(scrollX, 0);
        startWaitScrollStopped(WaitScrollStoppedStatus.WaitAutoScrollStopped);

        refreshPageDot();
    }
}
