/*
 * Runs real programs through ExecutionerHigh and checks exit codes, captured stdout and stderr
 * lines, environment and working-directory handling, and the exceptions thrown for no program or
 * an unknown one. It needs a Unix-like system with echo, sh, printenv, pwd, true and yes.
 */
package biz.misara.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import biz.misara.lang.MisaraException;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ExecutionerTest {

    /**
     * Builds a raw Vector, used both for argument lists and for expected output lines.
     */
    private static Vector v(String... s) { return new Vector(Arrays.asList(s)); }

    @Test
    void aCommandRunsAndItsOutputAndExitCodeAreKept() throws Exception {
        // The first vector element stands in argv[0] and is not passed as an argument, which is
        // why later calls put x there.
        ExecutionerHigh exe = new ExecutionerHigh("echo", v("echo", "hi"));
        assertEquals(0, exe.batchRun());
        assertEquals(v("hi"), exe.getSTDOUTVector());
    }

    @Test
    void muchStderrBeforeStdoutEndsDoesNotHang() {
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            // 50000 stderr lines come before any stdout; unless stderr is drained while stdout is
            // read, the child blocks on a full pipe, and the preemptive 20 s timeout turns that
            // hang into a failure.
            ExecutionerHigh noisy = new ExecutionerHigh("sh", v("x", "-c", "yes e | head -n 50000 >&2; echo done"));
            assertEquals(0, noisy.batchRun());
            assertEquals(v("done"), noisy.getSTDOUTVector());
            assertEquals(50000, noisy.getSTDERRVector().size());
        });
    }

    @Test
    void noArgumentsEnvironmentWorkDirAndFailures() throws Exception {
        ExecutionerHigh bare = new ExecutionerHigh("true");
        assertEquals(0, bare.batchRun());
        assertEquals(v(), bare.getSTDOUTVector());

        Vector args = v("x", "FOO");
        ExecutionerHigh env = new ExecutionerHigh("printenv", args, v("FOO=bar"));
        assertEquals(0, env.batchRun());
        assertEquals(v("bar"), env.getSTDOUTVector());
        // The run leaves the caller's argument vector unchanged.
        assertEquals(v("x", "FOO"), args);

        // Canonical, so it matches what pwd prints when the temp directory is reached through a
        // symlink.
        String tmp = new File(System.getProperty("java.io.tmpdir")).getCanonicalPath();
        ExecutionerHigh cwd = new ExecutionerHigh("pwd", v("x"), v(), tmp);
        assertEquals(0, cwd.batchRun());
        assertEquals(v(tmp), cwd.getSTDOUTVector());
        // with a working directory and no environment given, the child keeps the parent's
        ExecutionerHigh inherit = new ExecutionerHigh("printenv", v("x", "PATH"), v(), tmp);
        assertEquals(0, inherit.batchRun());
        assertEquals(v(System.getenv("PATH")), inherit.getSTDOUTVector());

        ExecutionerHigh fail = new ExecutionerHigh("sh", v("x", "-c", "echo oops >&2; exit 3"));
        // batchRun returns the child's exit code, and stderr lines are kept apart from stdout.
        assertEquals(3, fail.batchRun());
        assertEquals(v("oops"), fail.getSTDERRVector());
        assertEquals(v(), fail.getSTDOUTVector());

        assertThrows(MisaraException.class, () -> new ExecutionerHigh().batchRun());
        assertThrows(MisaraException.class, () -> new ExecutionerHigh("no-such-program-here").batchRun());
    }
}
