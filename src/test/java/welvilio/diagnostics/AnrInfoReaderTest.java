package welvilio.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import welvilio.traffic.TrafficState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnrInfoReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anrTraceIsReadToItsEndAndTheAppFrameNamesThePart() throws Exception {
        TrafficState.context = RuntimeEnvironment.getApplication();
        String frame = "at " + TrafficState.context.getPackageName() + ".MainActivity.onClick(MainActivity.java:42)";
        File trace = folder.newFile("traces.txt");
        Files.write(trace.toPath(), ("----- pid 42 at 2024-05-01 10:00:00 -----\n\"main\" prio=5 tid=1 Sleeping\n  " + frame
                + "\n----- end 42 -----\n----- pid 7 at 2024-05-01 10:00:01 -----\nCmd line: system_server\n").getBytes("UTF-8"));
        new LogFileReader(trace.getPath()).run();
        assertTrue(LogFileReader.ready);
        assertTrue(LogFileReader.content, LogFileReader.content.contains(frame) && !LogFileReader.content.contains("system_server"));

        AnrInfoReader.findPackageLine("at java.lang.Thread.sleep(Native Method)\n" + frame + "\n");
        AnrInfoReader.setAnrPart(AnrInfoReader.getPackageLine());
        assertEquals(frame, AnrInfoReader.getPackageLine());
        assertEquals("MainActivity", AnrInfoReader.getAnrPart());
    }
}
