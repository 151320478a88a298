/*
 * Builds a Swing control panel around one static graph panel, shown either in a standalone window
 * from main or in an applet from start. A combo box of Examples values picks the root the graph
 * panel displays. Run starts a background thread that resets and runs that root, and Reset clears
 * it. Two sliders push speed and transparency into static settings on AbstractEntity.
 */
package inclusiveOr;

import gui.GraphPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import bpm.AbstractEntity;

public class LogiGate extends JApplet
{

    private static final long serialVersionUID = 480041918686980124L;

    /**
     * Shared by the panel, its listeners and run(), which always acts on whatever root is
     * currently set here.
     */
    static GraphPanel graphPanel = new GraphPanel();

    static JComboBox<Examples> examples = new JComboBox<>();

    static class MainPanel extends JPanel
    {
        private static final long serialVersionUID = 5867214359288641549L;

        public MainPanel()
        {
            super(new BorderLayout());

            JPanel top = new JPanel();
            add(top, BorderLayout.NORTH);

            for (Examples e : Examples.values())
            {
                examples.addItem(e);
            }

            // Registered after the items are added, so filling the box fires nothing; afterwards
            // any selection change replaces the displayed root with the selected example's root.
            examples.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    graphPanel.setRoot(((Examples) examples.getSelectedItem()).getRoot());
                }
            });

            top.add(examples);

            top.add(new JButton(new AbstractAction("Run")
            {
                private static final long serialVersionUID = 5436785296155557780L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    run();
                }
            }));

            top.add(new JButton(new AbstractAction("Reset")
            {
                private static final long serialVersionUID = 5436785296155557780L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Runs directly on the event thread, outside the LogiGate.class lock that
                    // run() holds.
                    graphPanel.getRoot().reset(new ArrayList<>());
                }
            }));

            JSlider speedSlider = new JSlider(0, 25);
            Dimension d = speedSlider.getPreferredSize();
            // Half the speed slider's preferred width, applied only to the transparency slider
            // below.
            d = new Dimension(d.width / 2, d.height);
            speedSlider.setValue(22);
            // Added after setValue(22), so setSpeed is not called until the user first moves the
            // slider.
            speedSlider.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Inverts and squares the value: 25 gives 0, 22 gives (25-22)^2 = 9, and 0
                    // gives 625, so moving right passes a smaller number to setSpeed.
                    int speed = 25 - ((JSlider) e.getSource()).getValue();
                    speed *= speed;
                    AbstractEntity.setSpeed(speed);
                }
            });

            top.add(new JLabel("Speed:"));
            top.add(speedSlider);

            JSlider transparencySlider = new JSlider(0, 255);
            transparencySlider.setValue(230);
            transparencySlider.setPreferredSize(d);
            transparencySlider.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // The 0 to 255 value, starting at 230, is passed on unchanged; the repaint
                    // makes it visible even when nothing is running.
                    AbstractEntity.setTransparency(((JSlider) e.getSource()).getValue());
                    graphPanel.repaint();
                }
            });

            top.add(new JLabel("Opaque:"));
            top.add(transparencySlider);

            add(graphPanel, BorderLayout.CENTER);

            // The item listener never fired for the initial selection, so the first example's root
            // is set here.
            graphPanel.setRoot(((Examples) examples.getSelectedItem()).getRoot());
        }
    }

    /**
     * Runs the simulation off the event thread so the GUI keeps repainting; each click starts a
     * new thread on the same root, whose first reset stops the run before it and whose lock waits
     * for that run's thread to end.
     */
    public static void run()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                graphPanel.getRoot().reset(new ArrayList<>());
                synchronized (LogiGate.class)
                {
                    // Reset again once the lock is held, so this run starts cleared even if the
                    // previous thread touched the root after the first reset.
                    graphPanel.getRoot().reset(new ArrayList<>());
                    graphPanel.getRoot().run();
                }
            }
        }.start();
    }

    public static void main(String[] args)
    {
        JFrame frame = new JFrame("LogiGate by Alex Sample (http://author.example)");
        frame.add(new MainPanel());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);
        frame.setVisible(true);

        new LogiGate();
    }

    @Override
    public void start()
    {
        // start can be called again on an applet that has already been started, so the panel is
        // added only while the content pane is empty.
        if (getContentPane().getComponentCount() == 0)
            add(new MainPanel());
        super.start();
    }
}
