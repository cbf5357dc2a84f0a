/*
 * Example: finds a fragment (a file path or a URL) on the real screen.
 * It does the caller's part only: a DesktopAccessContext whose DesktopManipulator takes a
 * screenshot of the whole screen with java.awt.Robot. See the README for how to run it.
 */

import com.dorsadex.mfw.manupulators.api.DesktopManipulator;
import com.dorsadex.mfw.model.ScreenImage;
import com.dorsadex.mfw.surfacer.api.DesktopSurfacer;
import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;

public class FindOnScreen {

    public static void main(final String[] args) throws AWTException {
        if (args.length != 1) {
            System.err.println("Usage: FindOnScreen <fragment path or URL>");
            System.exit(2);
        }

        final Robot robot = new Robot();
        final Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        final DesktopManipulator desktop = () -> new ScreenImage(robot.createScreenCapture(screen));
        final DesktopSurfacer surfacer = DesktopSurfacer.of(() -> desktop);
        final MatchOptions options = new MatchOptions();

        System.out.println("find: " + surfacer.find(args[0], options));
        System.out.println("findAll:");
        for (final MatchResult result : surfacer.findAll(args[0], options)) {
            System.out.println(result);
        }
    }
}
