/*
 * Runs the examples in a GraphPanel and through LogiGate's main panel, and judges progress by node
 * colours. graph collects every node reachable from a root, and colours snapshots their
 * backgrounds in that same order. awaitEnd polls End's colour, and button finds a control by its
 * text anywhere in a tree of containers.
 */
package inclusiveOr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bpm.AbstractEntity;
import bpm.Entity;
import bpm.XorSplit;
import gui.GraphPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LogiGateTest
{
    /**
     * The colour of the last of the 50 fade steps from orange, which a Process reaches when it has
     * run once.
     */
    static final Color RAN = new Color(255, 235, 166);

    @BeforeAll
    static void fast()
    {
        AbstractEntity.setSpeed(0);
    }

    static List<Entity> graph(Entity root)
    {
        List<Entity> all = new ArrayList<>(List.of(root));
        // An index loop lets the list grow while it is walked, which gives a breadth-first order.
        // The contains check keeps a loop in the graph from adding a node twice.
        for (int i = 0; i < all.size(); i++)
            for (Entity s : all.get(i).getSuccessors())
                if (!all.contains(s))
                    all.add(s);
        return all;
    }

    /**
     * Waits until End's colour passes the test.
     */
    static void awaitEnd(Entity root, Predicate<Color> ran) throws InterruptedException
    {
        // End is found by its toString; get() throws if the graph has no such node.
        Entity end = graph(root).stream().filter(e -> e.toString().equals("End")).findFirst().get();
        for (int i = 0; i < 1000 && !ran.test(end.getComponent().getBackground()); i++)
            Thread.sleep(10);
        assertTrue(ran.test(end.getComponent().getBackground()));
    }

    static List<Color> colours(List<Entity> graph)
    {
        List<Color> colours = new ArrayList<>();
        for (Entity e : graph)
            colours.add(e.getComponent().getBackground());
        return colours;
    }

    static JButton button(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JButton && ((JButton) child).getText().equals(text))
                return (JButton) child;
            // Searches depth first through nested containers and returns the first match, or null
            // if there is none.
            JButton inner = child instanceof Container ? button((Container) child, text) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }

    @Test
    void eachExampleRunsFromItsRootToEnd() throws InterruptedException
    {
        for (Examples example : Examples.values())
        {
            GraphPanel panel = new GraphPanel();
            panel.setRoot(example.getRoot());
            panel.getRoot().run();
            awaitEnd(panel.getRoot(), c -> !c.equals(Color.ORANGE));
        }
    }

    @Test
    void mainPanelChoosesRunsAndResets() throws InterruptedException
    {
        LogiGate.MainPanel main = new LogiGate.MainPanel();
        // Choosing Xor in the static combo box replaces the root of the static graph panel, which
        // the next assertion checks by finding the XorSplit after Start.
        LogiGate.examples.setSelectedItem(Examples.Xor);
        Entity root = LogiGate.graphPanel.getRoot();
        assertTrue(root.getSuccessors().get(0) instanceof XorSplit);
        List<Color> start = colours(graph(root));
        button(main, "Run").doClick();
        // Run must leave End at the final fade colour and change some node's colour; Reset must
        // then restore every colour to the snapshot.
        awaitEnd(root, RAN::equals);
        assertNotEquals(start, colours(graph(root)));
        button(main, "Reset").doClick();
        assertEquals(start, colours(graph(root)));
    }
}
