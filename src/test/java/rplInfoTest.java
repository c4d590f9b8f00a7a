import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Needs a display: run under xvfb-run.
public class rplInfoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder() ;

	private static List<rplGUI> visibleWindows() {
		List<rplGUI> windows = new ArrayList<>() ;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof rplGUI && frame.isVisible()) windows.add((rplGUI) frame) ;
		}
		return windows ;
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

			// a second replay, loaded as loadRpl does, replaces the first
			app.theFile.processFile(rplFileTest.write(folder,rplFileTest.withOpponent()).getPath()) ;
			gui.displayRpl(app.theFile) ;
			assertEquals("01:01.70",gui.lapTime.getText()) ;
			assertEquals("Smoking Joe Stallin",gui.oName.getText()) ;
			assertEquals("Audi Quattro",gui.oCar.getText()) ;
			assertEquals("turquis",gui.oCarCol.getText()) ;
		} finally {
			gui.dispose() ;
		}
	}

	@Test
	public void rplGUIMainOpensTheProgramsOneWindow() {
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
