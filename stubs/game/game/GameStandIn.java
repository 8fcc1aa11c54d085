// Stand-in for the game, whose native engine is not in this repository. Robolectric fills the
// natives of WJUtils with the methods below (robolectric.properties names this shadow): each event
// the Java layer sends is recorded and printed. It also plays the game's side, calling the Java
// layer's entry points for actions, questions, chartboost levels and the channel question.
package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.JNICNChannelHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wj.utils.WJUtils;

@Implements(WJUtils.class)
public class GameStandIn {

    /**
     * What the game received, oldest first: "type value param" per event, "ardialog path".
     */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /**
     * What nativeIsV2 answers.
     */
    public static boolean isV2 = true;

    private static void receive(String line) {
        received.add(line);
        System.out.println("game <- " + line);
    }

    @Implementation
    protected static void call_cpp_back(int value, String param, int type) {
        receive(type + " " + value + " " + param);
    }

    @Implementation
    protected static void ardialogCallback(String path) {
        receive("ardialog " + path);
    }

    @Implementation
    protected static boolean nativeIsV2() {
        return isV2;
    }

    /*
     * The game's side. Actions and chartboost requests are handled on the main thread, which runs
     * what is due before these return.
     */

    public static void action(int action, String param) {
        WJUtils.onGameAction(action, param);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String ask(int action, String param) {
        return WJUtils.onGameQuestion(action, param);
    }

    public static void chartboost(int level) {
        AdUtils.showChartboost(level);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String enableMoreGameButton() {
        return JNICNChannelHandler.isMoreGameButtonEnabled();
    }
}
