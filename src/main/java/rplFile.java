/*
 * Reads a replay file and decodes its header into readable fields: track name, replay time, player
 * car, colour and shift mode, plus an optional opponent and their car. processFile runs the steps
 * in a fixed order. readHeader must come first because every later step reads fileHeader,
 * headerLength or newFormat. determineLength must come before wasFinished and makeTimeString,
 * which both use rplLength. Results are kept in package-visible fields that toString, toTextScreen
 * and rplGUI read directly. saveTrack reopens the file by its stored name and copies the track
 * block that follows the header.
 */
import java.io.IOException;
import java.io.RandomAccessFile;

public class rplFile extends rplData {

	String fileName ;
	RandomAccessFile theFile ;
	/**
	 * newFormat selects the 26-byte header layout; finished is set when the replay data ends in 20
	 * zero bytes; opponentPresent follows header byte 6.
	 */
	boolean newFormat, finished, opponentPresent ;
	
	String rplTimeStr ;
	
	byte[] fileHeader ;
	int fileLength, headerLength ;
	
	String trackName ;
	/**
	 * Replay length in twentieths of a second, read from the header; makeTimeString lowers it by
	 * 20 when the replay is finished.
	 */
	int rplLength ;
	
	String playerCarName, playerCarColour, playerShiftMode ;
	int playerCarNum, playerCarColourNum ;
	
	String opponentName, opponentCarName, opponentCarColour, opponentShiftMode ;
	int opponentCarNum, opponentCarColourNum, opponentNum ;
	
	public void processFile(String theFileName) throws IOException {
		theFile = new RandomAccessFile(theFileName,"r") ;
		fileName = theFileName ;
		readHeader() ;
		readPlayerCar() ;
		readTrack() ;
		determineLength() ;
		wasFinished() ;
		makeTimeString() ;
		checkOpponent() ;
		if (opponentPresent) {
			// Opponent numbers 1 to 6 map to oppNames entries 0 to 5; when there is no opponent
			// these fields are left untouched.
			opponentName = oppNames[opponentNum-1] ;
			readOpponentCar() ;
		}
		theFile.close() ;
	}
	
	public String getOppName() {
		return opponentName ;
	}
	
	private void readVersion() throws IOException {
		theFile.seek(22) ;
		// A newer-format file has 0x14 at offset 22 and 0x00 at offset 23; any other pair means
		// the older 24-byte header, where offsets 22 and 23 hold the length instead.
		if (theFile.read() == 0x14) {
			theFile.seek(23) ;
			if (theFile.read() == 0x00) newFormat = true ;
			else newFormat = false ;
		} else newFormat = false ;
	}

	private void readHeader() throws IOException {
		fileLength = (int) theFile.length() ;
		// The file must hold at least the shorter header plus the fixed 1802-byte track block,
		// which is 1826 bytes, before any offset is read.
		if (fileLength >= trackLength+headerLengthOld) {
			readVersion() ;
			if (newFormat) headerLength = headerLengthNew ;
			else headerLength = headerLengthOld ;
			fileHeader = new byte[headerLength] ;
			theFile.seek(0) ;
			theFile.read(fileHeader,0,headerLength) ;
		} else throw(new IOException("Wrong file Length")) ;
	}
	
	private int readByteAt(int position) throws IOException {
		theFile.seek(position) ;
		return theFile.read() ;
	}
	
	private void readPlayerCar() throws IOException {
		// Header bytes 0 to 3 hold a four-letter car code, byte 4 the colour code and byte 5 the
		// shift mode index (0 manual, 1 auto).
		String carCode = new String(fileHeader,PCARPOS,4) ;
		playerCarNum = carNum(carCode) ;
		playerCarName = tellCar(carCode,playerCarNum) ;
		playerCarColour = tellColour(fileHeader[PCARCOL],playerCarNum) ;
		playerShiftMode = gearMode[fileHeader[5]] ;
	}
	
	private int carNum(String carCode) {
		int i = 0 ;
		while(i<11) {
			if (carCode.equals(carAbr[i])) break ;
			i++ ;
		}
		// i reaches 11 only when no code matched, so an unknown code yields -1, which tellCar and
		// tellColour turn into an "Unknown (...)" text.
		return (i<11)?i:-1 ;
	}
	
	private String tellColour(int colourCode,int carNum) {
		// This method tells you the name of a given colour code for a given car
		String returnString ;
		// The colour code picks a slot in the car's seven-entry row of carColours, and that value
		// indexes colours; e.g. FGTO is car 2, and code 0 gives carColours[2][0] = 10, "Ferrari
		// red".
		if (carNum>-1) returnString = colours[carColours[carNum][colourCode]] ;
		else returnString = 
			(new StringBuffer("Unknown (")).append(colourCode).append(")").toString() ;
	return returnString ;
	}

	private String tellCar(String carCode,int carNum) {
		// This method tells you the name of a car, or its code if it is not known
		if (carNum>-1) return carNames[carNum] ;
		return (new StringBuffer("Unknown (")).append(carCode).append(")").toString() ;
	}

	private void readTrack() {
		byte[] intermediate = new byte[8] ;
		int i = 0 ;
		byte inp = 0 ;
		// The track name occupies header bytes 13 to 20 and ends at the first zero byte or after
		// eight bytes, whichever comes first.
		while (i<8 && (inp=fileHeader[i+13])!=0) {
			intermediate[i] = inp ;
			i++ ;
		}
		trackName = new String(intermediate,0,i) ;
	}

	private void determineLength() {
		// Reads the length of an rpl-file from the header of that file
		// That length is the number of 20ths of seconds
		int check1, check2 ;
		// The length is a little-endian unsigned 16-bit value at offsets 22 and 23 (old format) or
		// 24 and 25 (new format); Java bytes are signed, so 256 is added to negative ones.
		// Example: 0x10 and 0x02 give 16 + 256 * 2 = 528, which is 26.4 seconds.
		if (!newFormat) {
			check1 = fileHeader[22] ;
			check2 = fileHeader[23] ;
			check1 = (check1<0)?check1+256:check1 ;
			check2 = (check2<0)?check2+256:check2 ;
			rplLength = check1 + 256 * check2 ;
		} else {
			check1 = fileHeader[24] ;
			check2 = fileHeader[25] ;
			check1 = (check1<0)?check1+256:check1 ;
			check2 = (check2<0)?check2+256:check2 ;	
			rplLength = check1 + 256 * check2 ;
		}
	}
	
	private int convertByteProperly(byte theByte) {
		return (theByte<0)?theByte+256:theByte ;
	}

	private void wasFinished() throws IOException {
		// If the last 20 bytes of the replay data are all zero, the replay
		// is flagged as finished; otherwise as not finished
		if (fileLength != headerLength+trackLength+rplLength) {
			throw(new IOException("Wrong file Length")) ;
		}
		int startPoint = trackLength+headerLength+rplLength-20 ;
		for (int i=0 ; i<20 ; i++) {
			theFile.seek(startPoint+i) ;
			// read returns 0 to 255 here, so any non-zero byte ends the scan with finished false;
			// finished stays true only if all twenty bytes are zero.
			if (theFile.read()>0) {
				finished = false ;
				break ;
			}
			finished = true ;
		}
	}
	
	private void makeTimeString() {
		// A finished replay loses its 20 trailing zero frames, and 1200 twentieths make one
		// minute. Example: 1530 gives 1 minute and 330 / 20 = 16.5 seconds; "16.5" has its dot at
		// index 2, so it gets only a trailing zero, making "01:16.50".
		if (finished) rplLength -= 20 ;
		int minutes = rplLength / (50 * 24) ;
		double seconds = (double)(rplLength - minutes * (50 * 24)) / 20 ;
		String minutesStr = String.valueOf(minutes) ;
		if (minutesStr.length()==1) 
			minutesStr = (new StringBuffer("0")).append(minutesStr).toString() ; 
		String secondsStr = String.valueOf(seconds) ;
		// A dot before index 2 means single-digit seconds, e.g. "6.5" becomes "06.5" and then
		// "06.50".
		if (secondsStr.indexOf('.')<2)
			secondsStr = (new StringBuffer("0")).append(secondsStr).toString() ;
		if (secondsStr.length()<5)
			secondsStr = (new StringBuffer(secondsStr)).append("0").toString() ;
		// Minutes are padded to two digits, seconds to at least five characters
		rplTimeStr = (new StringBuffer(minutesStr)).append(":").append(secondsStr).toString() ;
	}

	private void checkOpponent() {
		// Header byte 6 holds the opponent number, where 0 means none.
		opponentNum = fileHeader[6] ;
		if (opponentNum>0) opponentPresent = true ;
		else opponentPresent = false ;
	}
	
	private void readOpponent() {
		opponentName = oppNames[opponentNum-1] ;
	}
	
	private void readOpponentCar() throws IOException {
		// The opponent block mirrors the player layout: car code at offsets 7 to 10, colour at 11
		// and shift mode at 12.
		String carCode = new String(fileHeader,7,4) ;
		opponentCarNum = carNum(carCode) ;
		opponentCarName = tellCar(carCode,opponentCarNum) ;
		opponentCarColour = tellColour(fileHeader[11],opponentCarNum) ;
		opponentShiftMode = gearMode[fileHeader[12]] ;
	}
	
	public String toString() {
		String opponentString ;
		if (opponentPresent) {
			opponentString = 	(new StringBuffer(String.valueOf(opponentName))).append("\n").append(opponentCarName).append("\n").
								append(opponentCarColour).append("\n").append(opponentShiftMode).toString() ;
		} else opponentString = "No opponent present!" ;
		
		String returnString = (new StringBuffer(String.valueOf(trackName))).append("\n").append("Time: ").append(rplTimeStr).append("\n").
								append("\n").append(playerCarName).append("\n").append(playerCarColour).append("\n").
								append(playerShiftMode).append("\n").append("\n").append(opponentString).toString() ;
		return returnString ;
	}
	public void toTextScreen() {
		System.out.println(trackName) ;
		System.out.println((new StringBuffer("Time: ")).append(rplTimeStr).toString()) ;
		System.out.println() ;
		System.out.println(playerCarName) ;
		System.out.println(playerCarColour) ;
		System.out.println(playerShiftMode) ;
		System.out.println() ;
		if (opponentPresent) {
			System.out.println(opponentName) ;
			System.out.println(opponentCarName) ;
			System.out.println(opponentCarColour) ;
			System.out.println(opponentShiftMode) ;
		} else {
			System.out.println("No opponent present!") ;
		}
	}
	
	public void saveTrack(String outputName) {
		// Copies the track data of the loaded replay to the file 'outputName'
		RandomAccessFile inputFile = null ;
		RandomAccessFile writeFile = null ;
		byte[] theTrack = new byte[trackLength] ;
		
		try {
			inputFile = new RandomAccessFile(fileName,"r") ;
			writeFile = new RandomAccessFile(outputName,"rw") ;
			
			// The track block starts right after the header, so its offset depends on the format
			// found by readHeader; an IOException is only printed, not passed on.
			inputFile.seek(headerLength) ;
			inputFile.read(theTrack) ;
			
			writeFile.write(theTrack) ;
			
			
		} catch (IOException e) {
			System.out.println(e) ;
		} finally {
			// Each file is closed in its own try, so a failure closing one still lets the other be
			// closed.
			if (inputFile!=null) try {inputFile.close();} catch (IOException e) {}
			if (writeFile!=null) try {writeFile.close();} catch (IOException e) {}
		}
	}

	public static void main(String[] args) {
		rplFile testur = new rplFile() ;
		try {
			// args[0] names the replay file, and the decoded fields are printed through toString.
			testur.processFile(args[0]) ;
		} catch (IOException e) {
			System.out.print("Well, it failed.") ;
			return ;
		}
		System.out.println(testur) ;
	}

}
