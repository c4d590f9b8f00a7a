import java.awt.FileDialog;
import java.io.IOException;

// rplFile checks for the opponent, track name and player car, 
// and it can save the track in *.trk-format

public class rplInfo {

	/**
	 * Field initialisers run before the constructor body, so the window opens before any file is
	 * processed. Until a load succeeds, theFile's fields are null.
	 */
	public rplFile theFile = new rplFile() ;
	public rplGUI theGUI = new rplGUI(this) ;
	
	public static void main(String[] args) {
		if (args.length>0) new rplInfo(args[0]) ;
		else new rplInfo() ;
	}
	
	// This is what will be called when the 'load replay'-button is pushed.
	// It opens a file dialog, processes the selected file and
	// passes the result to the GUI object.
	
	void loadRpl() {
		
		FileDialog loadDialog = new FileDialog(theGUI,"Load Replay",FileDialog.LOAD) ;
		loadDialog.show() ;
		// getFile() is null when the dialog is cancelled.
		if (loadDialog.getFile()==null) return ;
		// A fresh object is used so that a failed load leaves the previous replay in theFile, and
		// that one is shown again.
		rplFile loadedFile = new rplFile() ;
		try {
			loadedFile.processFile((new StringBuffer(String.valueOf(loadDialog.getDirectory()))).append(loadDialog.getFile()).toString()) ;
			theFile = loadedFile ;
		} catch (IOException e) {
			System.out.println("File not found!") ;
		}
		theGUI.displayRpl(theFile) ;
	}
	
	void saveTrk() {
		FileDialog saveDialog = new FileDialog(theGUI,"Save Track",FileDialog.SAVE) ;
		// Suggests the track name plus ".trk", which is "null.trk" before any replay is loaded.
		saveDialog.setFile(new StringBuffer(String.valueOf(theFile.trackName)).append(".trk").toString()) ;
		saveDialog.show() ;
		if (saveDialog.getFile()==null) return ;
		theFile.saveTrack((new StringBuffer(String.valueOf(saveDialog.getDirectory()))).append(saveDialog.getFile()).toString()) ;
		
	}
	
	rplInfo() {
	}
	
	rplInfo(String inputString) {
	
		this() ;
	
		try {
			theFile.processFile(inputString) ;
		} catch (IOException e) {
			System.out.println((new StringBuffer("File not found (")).append(inputString).append(")!").toString()) ;
			// invokeQuit exits, so the display below runs only after a successful load.
			invokeQuit() ;
		}
		theGUI.displayRpl(theFile) ;
		
	}
	
	// Hides and disposes the window, then ends the program:
	
	void invokeQuit() {
		theGUI.setVisible(false) ; 
		theGUI.dispose() ; 
		System.exit(0) ;		
	}

}
