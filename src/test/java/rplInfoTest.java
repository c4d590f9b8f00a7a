/*
 * Tests the desktop front end rplInfo and its window rplGUI with replays from rplFileTest's
 * builders. Opening with a path fills the labels. Loading and saving run on the event thread
 * through modal file dialogs, which a helper thread answers. rplGUI.main is checked to open one
 * window. Each test disposes its window in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Needs a display: run under xvfb-run.
public class rplInfoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder() ;

	/**
	 * Frame.getFrames also lists hidden and disposed frames, such as those left by earlier tests,
	 * so only visible rplGUI frames are kept.
	 */
	private static List<rplGUI> visibleWindows() {
		List<rplGUI> windows = new ArrayList<>() ;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof rplGUI && frame.isVisible()) windows.add((rplGUI) frame) ;
		}
		return windows ;
	}

	// Answers the next file dialog, opened on the event thread as the buttons
	// do: chooses 'file' in 'directory', or cancels when both are null.
	// Returns the file that the dialog proposed.
	private static AtomicReference<String> answerNextDialog(String directory, String file) {
		AtomicReference<String> proposed = new AtomicReference<>() ;
		// Polls every 50 ms from its own thread, since the test thread waits in invokeAndWait
		// while the modal dialog is open; it stops after the first dialog it finds, or when
		// interrupted.
		Thread answer = new Thread(() -> {
			while (true) {
				for (Window window : Window.getWindows()) {
					if (window instanceof FileDialog && window.isShowing()) {
						FileDialog dialog = (FileDialog) window ;
						// queued: the dialog's modal loop handles it; the answer is
						// set after hiding, as a dialog may reset its directory then
						EventQueue.invokeLater(() -> {
							proposed.set(dialog.getFile()) ;
							dialog.setVisible(false) ;
							dialog.setDirectory(directory) ;
							dialog.setFile(file) ;
						}) ;
						return ;
					}
				}
				try {
					Thread.sleep(50) ;
				} catch (InterruptedException e) {
					return ;
				}
			}
		}) ;
		// A daemon thread doesn't keep the JVM alive if no dialog ever opens.
		answer.setDaemon(true) ;
		answer.start() ;
		return proposed ;
	}

	@Test
	public void windowShowsTheReplayGivenAtStart() throws IOException {
		rplInfo app = new rplInfo(rplFileTest.write(folder,rplFileTest.withoutOpponent()).getPath()) ;
		rplGUI gui = app.theGUI ;
		try {
			assertEquals("RPLINFO 1.0 for JAVA",gui.getTitle()) ;
			assertEquals("ABCDEFGH",gui.trackName.getText()) ;
			assertEquals("01:05.00",gui.lapTime.getText()) ;
			assertEquals("Porsche March Indy",gui.pCar.getText()) ;
			assertEquals("blue",gui.pCarCol.getText()) ;
			assertEquals("manual",gui.pShift.getText()) ;
			assertEquals("-",gui.oName.getText()) ;
			assertEquals("-",gui.oCar.getText()) ;
			assertEquals("-",gui.oCarCol.getText()) ;
		} finally {
			gui.dispose() ;
		}
	}

	@Test
	public void loadReplayShowsTheChosenReplayAndKeepsItWhenTheNextIsRefused() throws Exception {
		rplInfo app = new rplInfo(rplFileTest.write(folder,rplFileTest.withoutOpponent()).getPath()) ;
		rplGUI gui = app.theGUI ;
		// Given with a trailing separator so that it and the chosen name together make the path of
		// the file.
		String directory = folder.getRoot().getPath()+File.separator ;
		try {
			answerNextDialog(directory,rplFileTest.write(folder,rplFileTest.withOpponent()).getName()) ;
			// Runs loadRpl on the event thread and waits for it to finish; the helper thread
			// closes the dialog that opens inside it.
			EventQueue.invokeAndWait(app::loadRpl) ;
			assertEquals("ZOOM",gui.trackName.getText()) ;
			assertEquals("01:01.75",gui.lapTime.getText()) ;
			assertEquals("Smoking Joe Stallin",gui.oName.getText()) ;
			assertEquals("Audi Quattro",gui.oCar.getText()) ;

			// a file one byte too long is refused: window and track stay as they were
			byte[] bytes = rplFileTest.withoutOpponent() ;
			answerNextDialog(directory,rplFileTest.write(folder,Arrays.copyOf(bytes,bytes.length+1)).getName()) ;
			EventQueue.invokeAndWait(app::loadRpl) ;
			assertEquals("ZOOM",gui.trackName.getText()) ;
			// The loaded rplFile is unchanged as well as the labels.
			assertEquals("ZOOM",app.theFile.trackName) ;

			// cancelling reports nothing
			answerNextDialog(null,null) ;
			assertEquals("",rplFileTest.printed(() -> EventQueue.invokeAndWait(app::loadRpl))) ;
		} finally {
			gui.dispose() ;
		}
	}

	@Test
	public void saveTrackProposesTheTrackNameAndWritesNothingWhenCancelled() throws Exception {
		rplInfo app = new rplInfo(rplFileTest.write(folder,rplFileTest.withOpponent()).getPath()) ;
		// A cancelled dialog leaves directory and file null; nullnull is what those two nulls give
		// when put together as strings, so the test checks that no such file appears in the
		// working directory and removes any that does.
		File cancelled = new File("nullnull") ;
		try {
			AtomicReference<String> proposed = answerNextDialog(null,null) ;
			EventQueue.invokeAndWait(app::saveTrk) ;
			// The dialog opened with the replay's track name plus .trk.
			assertEquals("ZOOM.trk",proposed.get()) ;
			assertFalse(cancelled.exists()) ;
		} finally {
			cancelled.delete() ;
			app.theGUI.dispose() ;
		}
	}

	@Test
	public void rplGUIMainOpensTheProgramsOneWindow() {
		// Right after main returns, exactly one visible rplGUI must exist, and its app must point
		// back to that same window.
		rplGUI.main(new String[0]) ;
		List<rplGUI> windows = visibleWindows() ;
		try {
			assertEquals(1,windows.size()) ;
			assertSame(windows.get(0),windows.get(0).theApp.theGUI) ;
		} finally {
			for (rplGUI window : windows) window.dispose() ;
		}
	}
}
