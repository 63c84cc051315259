package host;

import android.app.Activity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (README): starts the stand-ins and the app as Android does, prints the activity shown
 * and the page its web view loaded, then plays the page's part with the call file -Dcalls=FILE: each line
 * "Service action [JSON args]" goes through Cordova's bridge and its answer is printed as the page gets it;
 * a line "@event argument" makes the host send one of the EVENTS below (@restart: the user opens the app again). Blank lines and # comments are skipped;
 * "{last}" in a line stands for the message of the answer before (as a page reuses what it received), and
 * "{{digits}}" for a PIN the user types on the keyboard the page last received (the positions of its digits).
 */
@RunWith(HostRunner.class)
public class Start {

    /** What the host can do while the app runs. */
    interface Event {
        void send(String argument) throws Exception;
    }

    /** The host events a call file can name, one line each. */
    static final Map<String, Event> EVENTS = new HashMap<>();
    static {
        EVENTS.put("restart", argument -> show(Host.launch()));
        EVENTS.put("push", Fcm::push);
        EVENTS.put("token", Fcm::newToken);
    }

    private static final Pattern TYPED = Pattern.compile("\\{\\{(\\d+)}}");
    private static final Pattern KEYBOARD = Pattern.compile("\"clavier\":\"(\\d+)\"");

    /** The activity the user sees. */
    static Activity shown;

    static void show(Activity activity) throws Exception {
        shown = activity;
        System.out.println("activity shown: " + shown.getClass().getName());
        System.out.println("web view loaded: " + Host.loadedUrl(shown));
    }

    @Test
    public void start() throws Exception {
        Host.start();
        show(Host.launch());
        String calls = System.getProperty("calls");
        String last = "";
        String keyboard = null;
        for (String line : calls == null ? new String[0] : Files.readAllLines(Paths.get(calls)).toArray(new String[0])) {
            String[] part = (line.trim() + " ").split("\\s+", 2);
            if (part[0].isEmpty() || part[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (part[0].startsWith("@")) {
                EVENTS.get(part[0].substring(1)).send(part[1].trim());
            } else {
                String[] call = (part[1] + " ").split("\\s+", 2);
                Matcher typing = TYPED.matcher(call[1].isBlank() ? "[]" : call[1].trim().replace("{last}", last));
                StringBuffer args = new StringBuffer();
                while (typing.find()) {
                    typing.appendReplacement(args, Host.typed(keyboard, typing.group(1)));
                }
                String received = Host.exec(shown, part[0], call[0], typing.appendTail(args).toString());
                System.out.println("< " + received);
                last = Host.message(received);
                for (Matcher clavier = KEYBOARD.matcher(received); clavier.find(); ) {
                    keyboard = clavier.group(1);
                }
            }
        }
    }
}
