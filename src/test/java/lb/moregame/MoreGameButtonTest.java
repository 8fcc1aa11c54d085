/*
 * Tests LBMoreGameButton on a started game. It checks where show places the button in the host's
 * AbsoluteLayout, how the label style picks or hides the label image, the turn between the
 * published apps' icons, the dialog a click opens, and the button's hiding around pause and resume
 * and after hide.
 */
package lb.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import game.GameHarness;
import wj.utils.R;
import wj.utils.WJUtils;

public class MoreGameButtonTest extends GameHarness {

    @Rule
    public final MoreGameServer server = new MoreGameServer();

    private LBMoreGameButton button;

    private void showWithTwoApps(int x, int y, char textStyle) {
        startGame();
        server.icon("a", Color.RED, 8, 8);
        server.icon("b", Color.BLUE, 8, 8);
        // Two apps with one-color 8 by 8 icons, red and blue, so a single pixel tells which icon
        // is shown.
        server.publish("<apps>" + server.entry("app", "a", 1, true, 1) + server.entry("app", "b", 2, true, 1) + "</apps>");
        button = LBMoreGameButton.getInstance();
        // The width 60 and height 50 feed the corner position checked below.
        button.show(server.url("/more.html"), x, y, 60, 50, textStyle);
    }

    private int shownIconColor() {
        ImageButton image = (ImageButton) button.findViewById(R.id.lbmoregame_button_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void buttonShowsWhereAskedTurnsItsIconsAndOpensTheDialog() {
        showWithTwoApps(10, 20, '1');
        assertSame(activity.getAbsLayout(), button.getParent());
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
        assertEquals(10, params.x);
        assertEquals(20, params.y);
        idleUntil(() -> shownIconColor() == Color.RED);
        // The first icon shown is red; after five seconds of looper time the shown icon turns to
        // blue.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        idleUntil(() -> shownIconColor() == Color.BLUE);

        button.findViewById(R.id.lbmoregame_button_image).performClick();
        assertNotNull(topDialog());
    }

    @Test
    public void buttonAtMinusOneSitsInTheCornerAboveItsLabel() {
        showWithTwoApps(-1, -1, '1');
        Point screen = WJUtils.getScreenSize();
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
        // At -1 the button sits in the bottom right corner with a 5 dp margin; on a 480 by 800
        // screen at density 1 that is x = 480 - 60 - 5 = 415.
        assertEquals(screen.x - 60 - WJUtils.dip2px(activity, 5), params.x);
        // Label style '1' shows the label image under the button, so y rises by 13 dp more: 800 -
        // 50 - 5 - 13 = 732 on that screen.
        assertEquals(screen.y - 50 - WJUtils.dip2px(activity, 5) - WJUtils.dip2px(activity, 13), params.y);
        assertEquals(R.drawable.moregame_defaultbutton_text, shadowOf(
                ((ImageButton) button.findViewById(R.id.lbmoregame_button_text_image)).getDrawable()).getCreatedFromResId());

        button.show(server.url("/more.html"), -1, -1, 60, 50, '0');
        params = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
        // Style '0' hides the label, so the 13 dp drops out of y.
        assertEquals(screen.y - 50 - WJUtils.dip2px(activity, 5), params.y);
        assertEquals(View.INVISIBLE, button.findViewById(R.id.lbmoregame_button_text_image).getVisibility());
    }

    @Test
    public void buttonHidesAndComesBackAfterAPause() {
        showWithTwoApps(0, 0, '2');
        // Style '2' picks the black label image.
        assertEquals(R.drawable.moregame_defaultbutton_text_black, shadowOf(
                ((ImageButton) button.findViewById(R.id.lbmoregame_button_text_image)).getDrawable()).getCreatedFromResId());
        controller.pause();
        // Pausing takes the button out of the layout and resuming puts it back, through
        // WJUtils.onPause and onResume.
        assertNull(button.getParent());
        controller.resume();
        assertSame(activity.getAbsLayout(), button.getParent());

        button.hide();
        assertNull(button.getParent());
        controller.pause().resume();
        // After hide, a pause and resume do not bring the button back.
        assertNull(button.getParent());
    }
}
