/*
 * A banner-sized download button that behaves like its parent but clears its image whenever the
 * status is anything other than Downloading.
 */
package lb.moregame;

import android.content.Context;
import android.util.AttributeSet;

public class LBMoreGameBannerDownloadButton extends LBMoreGameDownloadButton {

    public LBMoreGameBannerDownloadButton(Context context) {
        super(context);
    }

    public LBMoreGameBannerDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setStatus(ButtonStatus status) {
        super.setStatus(status);

        if (status != ButtonStatus.Downloading) {
            imageView.setImageBitmap(null);
        }
    }

}
