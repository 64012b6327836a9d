/*
 * Watches for files closed after writing and, when a name under /data/anr/ contains "trace", stops
 * watching and builds one ANR report. It queues the trace reader and the ANR info reader on the
 * shared CrashState executor, captures a stack snapshot on this thread, then waits for all three
 * static ready flags. Any throwable on this path is dropped.
 */
package welvilio.crash;

import android.os.FileObserver;

import welvilio.diagnostics.AnrInfoReader;
import welvilio.diagnostics.LogFileReader;
import welvilio.diagnostics.StackSnapshot;

import com.welvilio.sdk.proto.PBSDKData$ANRLog;
import com.welvilio.sdk.proto.PBSDKData$ANRLog$Builder;

final class AnrFileObserver extends FileObserver {
	private CrashState reporter;

	AnrFileObserver(CrashState reporter, String path, int mask) {
		// Registers for close-after-write events only.
		super(path, CLOSE_WRITE);
		this.reporter = reporter;
	}

	@Override
	public final void onEvent(int event, String path) {
		if((path != null)){
			// The event path is relative to the watched directory, so the directory prefix is
			// added; the result is kept on the shared CrashState instance.
			reporter.anrTracePath = "/data/anr/"+path;
			if(reporter.anrTracePath.contains("trace")){
				CrashState.LOG.info("A ANR has been detected");
				// Stopped before reading so that further writes to the directory do not start a
				// second report.
				CrashState.anrObserver.stopWatching();
				try{
					CrashState.anrExecutor.execute(new LogFileReader(reporter.anrTracePath));
					CrashState.anrExecutor.execute(new AnrInfoReader());
					StackSnapshot.capture();
					while(!LogFileReader.ready || !AnrInfoReader.ready || !StackSnapshot.ready){
						// busy-wait until the trace, the ANR info and the stack snapshot are ready
					}
					// The package line must be found first, because setAnrPart is given its
					// result.
					AnrInfoReader.findPackageLine(StackSnapshot.snapshot);
					AnrInfoReader.setAnrPart(AnrInfoReader.getPackageLine());
					
					PBSDKData$ANRLog$Builder anrBuilder = PBSDKData$ANRLog.newBuilder();
					anrBuilder.setAnrMessage(AnrInfoReader.getLongMessage());
					anrBuilder.setAnrThread(StackSnapshot.snapshot);
					anrBuilder.setAnrType(AnrInfoReader.getShortMessage());
					anrBuilder.setCausedBy(AnrInfoReader.getPackageLine());
					anrBuilder.setAnrPart(AnrInfoReader.getAnrPart());
					anrBuilder.setAnrTrace(LogFileReader.content);
					// The report goes to the crash handler only when cause, message and trace are
					// all non-empty.
					if(!("".equals(anrBuilder.getCausedBy())) && 
							!("".equals(anrBuilder.getAnrMessage())) && 
								!("".equals(anrBuilder.getAnrTrace())) && 
									(anrBuilder.getAnrTrace() != null) && 
										(anrBuilder.getAnrTrace().length() != 0)){
						CrashHandler.getInstance().reportAnr(anrBuilder);
					}
				}catch(Throwable t){
					//do nothing
				}
			}
		}
	}
}
