package com.misara.app.hmi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Waits for and finds on-screen components in GUI tests. */
final class Gui {

    static <T> T waitFor(Supplier<T> probe, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out after " + timeoutMs + " ms");
    }

    /** The first component of the type inside a showing window. */
    static <T extends Component> T showing(Class<T> type) throws InterruptedException {
        return showing(type, c -> true);
    }

    static <T extends Component> T showing(Class<T> type, Predicate<T> test) throws InterruptedException {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type, test) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        }, 20000);
    }

    static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T found = find(c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing message dialog whose message contains the text. */
    static javax.swing.JOptionPane message(String text) throws InterruptedException {
        return showing(javax.swing.JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text));
    }

    static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static void onEDT(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Answers the showing file dialog with the file. */
    static void choose(java.io.File file) throws Exception {
        javax.swing.JFileChooser chooser = showing(javax.swing.JFileChooser.class);
        onEDT(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Clicks, answers the save dialog that opens with dir/name and waits until the file is written. */
    static java.io.File save(java.nio.file.Path dir, String name, Runnable click, long timeoutMs) throws Exception {
        java.io.File file = dir.resolve(name).toFile();
        later(click);
        choose(file);
        waitFor(() -> file.length() > 0, timeoutMs);
        return file;
    }

    /** For actions that open a modal dialog. */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** A private field of a bean, for checking what it shows. */
    static Object field(Object bean, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = bean.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(bean);
    }
}
