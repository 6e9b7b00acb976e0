/*
 * Shows a titled message form with the platform's LCDUI, blocks the calling thread until it is
 * answered or a task finishes, and then restores the screen that was current before. With no task,
 * showDialog waits on the static dialogDone flag, which only the supplied command listener can
 * set.
 */
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class UiHelper {

    public static ChoiceGroup choiceGroup;

    public static Display display;

    /**
     * Polled by showDialog and set true by the command listener; volatile so the loop sees a write
     * made on another thread.
     */
    public static volatile boolean dialogDone;

    public static int dialogResult;

    /**
     * With run null, returns only after cl sets dialogDone. Otherwise run executes on the calling
     * thread while the form shows.
     */
    public static void showDialog(String title, String message, String cmd,
                          Runnable run, Display display, CommandListener cl) {
        UiHelper.display = display;
        Displayable prev = UiHelper.display.getCurrent();

        sleep(200);
        Form form = new Form(title);
        form.append(message);
        if (run == null) {
            form.addCommand(new Command(cmd, Command.OK, 1));

            // Cleared before the form can be answered, so a quick answer is not lost
            dialogDone = false;
            form.setCommandListener(cl);
            showScreen(form);

            // Wait until the command listener marks the dialog as done
            while (!dialogDone) {
                sleep(200);
            }
        } else {
            showScreen(form);
            run.run();
        }

        showScreen(prev);
    }

    /**
     * setCurrent may take effect later, so this polls every 100 ms until s is actually current.
     */
    public static void showScreen(Displayable s) {
        UiHelper.display.setCurrent(s);

        while (UiHelper.display.getCurrent() != s) {
            sleep(100);
        }
    }

    public static void sleep(long milli) {
        // An interrupt is swallowed, so the pause may end early.
        try {
            Thread.sleep(milli);
        } catch (InterruptedException e) {
        }
    }

    public static DataOutputStream openStream (int index, byte[] data, int len, String logMsg){
        return RecordOutputStream.open(index,data,len,logMsg);
    }
}
