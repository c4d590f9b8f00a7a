/*
 * Builds the program's window as a nine-row, two-column grid: a caption label and a value label
 * for each of eight replay fields, then the load and save buttons. Button clicks and window
 * closing are passed on to the owning rplInfo. That class reads or writes the files and then calls
 * displayRpl, which copies a decoded rplFile's fields into the value labels.
 */
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class rplGUI extends Frame implements ActionListener, WindowListener {
	
	rplInfo theApp ;
	
	Button loadRplButton ;
	Button saveTrkButton;
	
	Label trackName	;
	Label lapTime ; 
	Label pCar ; 
	Label pCarCol ; 
	Label pShift ; 
	Label oCar ; 
	Label oCarCol ; 
	Label oName ;

	rplGUI(rplInfo incomingApp) {
		super("RPLINFO 1.0 for JAVA") ;
		theApp = incomingApp ;
		
		// A grid layout will make things easier and look neater:
		
		setLayout(new GridLayout(9,2,10,10)) ; // 8 rows of labels and 1 row of buttons
		
		// One caption and one value label per field
		
		add(new Label("Track:")) ;
		// The grid fills row by row, left to right, so each value label sits beside the caption
		// added just before it; the add order must keep these pairs together.
		trackName = new Label() ;
		add(trackName) ;
		
		add(new Label("Time:")) ;
		lapTime = new Label() ;
		add(lapTime) ;
	
		add(new Label("Player car:")) ;
		pCar = new Label() ;
		add(pCar) ;
		
		add(new Label("Player car colour:")) ;
		pCarCol = new Label() ;
		add(pCarCol) ;
		
		add(new Label("Player shift mode:")) ;
		pShift = new Label() ;
		add(pShift) ;
		
		add(new Label("Opponent Name:")) ;
		oName = new Label() ;
		add(oName) ;
		
		add(new Label("Opponent car:")) ;
		oCar = new Label() ;
		add(oCar) ;
		
		add(new Label("Opponent car colour:")) ;
		oCarCol = new Label() ;
		add(oCarCol) ;
		
		loadRplButton = new Button("Load replay") ;
		saveTrkButton = new Button("Save track") ;
		
		loadRplButton.addActionListener(this) ;
		saveTrkButton.addActionListener(this) ;
		
		add(loadRplButton) ;
		add(saveTrkButton) ;
	
		addWindowListener(this) ;
	
		// pack sizes the frame to the grid's preferred size, so it has to run after every
		// component is added and before the window is shown.
		pack() ;
		show() ;
	
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// Both buttons share this one listener, and the event source decides which rplInfo action
		// runs.
		if (e.getSource()==loadRplButton) theApp.loadRpl() ;
		if (e.getSource()==saveTrkButton) theApp.saveTrk() ;
		
	}
	
	/**
	 * rplInfo creates its own rplGUI as a field, so starting rplInfo is enough to open the window.
	 */
	public static void main(String[] args) {
		new rplInfo() ;
	}
	
	// This is to fix the layout by inserting padding around:
	
	public Insets getInsets() {
		// The margin is added on top of the frame's own insets (borders and title bar) instead of
		// replacing them, so content never goes under the decorations.
		Insets insets = super.getInsets() ;
		return new Insets(insets.top+10,insets.left+10,insets.bottom+10,insets.right+10) ;
	}
	
	// This method 'displays' a RPL by setting the correct properties
	// of appropriate fields
	
	void displayRpl(rplFile inputRPL) {
		
		// Track/lap data:
		
		trackName.setText(inputRPL.trackName);
		lapTime.setText(inputRPL.rplTimeStr);
		
		//Player data:
		
		pCar.setText(inputRPL.playerCarName) ;
		pCarCol.setText(inputRPL.playerCarColour) ;
		pShift.setText(inputRPL.playerShiftMode) ;
		
		//Rival data
		
		if (inputRPL.opponentPresent) {
			// Without an opponent the labels are set to "-", so values from an earlier replay do
			// not stay on screen.
			oName.setText(inputRPL.opponentName) ;
			oCar.setText(inputRPL.opponentCarName) ;
			oCarCol.setText(inputRPL.opponentCarColour) ;			
		}else {
			oName.setText("-") ;
			oCar.setText("-") ;
			oCarCol.setText("-") ;
		}		
	}
	
	/**
	 * Closing the window ends the whole program, because invokeQuit disposes the frame and calls
	 * System.exit.
	 */
	public void windowClosing(WindowEvent e) {
		theApp.invokeQuit() ;
	}
	
	// The rest necessary for WindowListener
	
	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}

}
