/*
 * Stands in for a browser's applet host, which no Java 17 runtime has: it creates the applet,
 * puts it in a frame, calls init() and start() as a host would, and shows the frame.
 * Run after the build: java -cp target/inclusive-or.jar examples/AppletHost.java
 */
import javax.swing.JFrame;

import inclusiveOr.LogiGate;

public class AppletHost
{
    public static void main(String[] args)
    {
        LogiGate applet = new LogiGate();
        JFrame frame = new JFrame("LogiGate applet");
        frame.add(applet);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);
        // init() and start() run before the frame is shown, in the order a browser host calls
        // them.
        applet.init();
        applet.start();
        frame.setVisible(true);
    }
}
