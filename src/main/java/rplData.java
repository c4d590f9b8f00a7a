public class rplData {
	// Constant data: car codes and names, opponent names, colours and
	// gear modes as they appear in replay files.
	
	static final int trackLength = 1802 ; // fixed for replays
	/**
	 * The newer format adds two bytes, so its length field sits at 24 to 25 instead of 22 to 23.
	 */
	static final int headerLengthNew = 26 ; // header length of the newer format
	/**
	 * The minimum file size is this length plus trackLength.
	 */
	static final int headerLengthOld = 24 ; // header length of the older format
	
	/**
	 * Header byte offsets: the player's four-character car code starts at 0, its colour code is at
	 * 4 and its gear mode at 5.
	 */
	static final int PCARPOS = 0 ;
	static final int PCARCOL = 4 ; 
	
	// For each car (in carAbr order): the index into 'colours' for each
	// colour code stored in the replay header.
	static final byte[][] carColours = {
		{0,6,10,2,3,4,9},  // PMIN
		{0,10,2,3,4,5,6} , // COUN
		{10,0,6,2,3,4,5} , // FGTO
		{4,8,3,1,7,6,5}  , // JAGU
		{2,6,3,8,10,5,4} , // LANC
		{1,7,4,0,8,6,3}  , // LM02
		{0,10,2,3,4,5,6} , // P962
		{9,0,8,3,5,7,1}  , // PC04
		{1,3,2,7,4,6,8}  , // VETT
		{0,10,2,6,3,7,8} , // ANSX
		{3,1,8,9,4,6,0}    // AUDI
	};	
	
	/**
	 * Indexed by the raw gear byte, so only 0 and 1 are accepted; any other value throws.
	 */
	static final String[] gearMode = {"manual","auto"} ;
	
	/**
	 * carAbr and carNames are parallel arrays. A car's position here is its number, which also
	 * selects its row in carColours.
	 */
	static final String[] carAbr = {
		"PMIN","COUN","FGTO","JAGU","LANC","LM02","P962",
		"PC04","VETT","ANSX","AUDI"} ; // 0-10
	static final String[] carNames = {
		"Porsche March Indy","Lamborghini Countach","Ferrari GTO","Jaguar XJR9",
		"Lancia Delta HF","Lamborghini LM-002","Porsche 962","Porsche Carrera 4",
		"Corvette ZR1","Acura NSX","Audi Quattro"} ;
	/**
	 * The header stores opponents as 1 to 6, so a stored value n maps to oppNames[n-1].
	 */
	static final String[] oppNames = {"Squeling Bernie Rubber","Herr Otto Partz",
		"Smoking Joe Stallin","Cherry Chassis","Helen Wheels","Skid Vicious"} ;
	/**
	 * The entries of carColours (0 to 10) index this array.
	 */
	static final String[] colours = {"blue","dark red","yellow","turquis",
		"green","pink","light grey","grey","bottle green","dark violet","Ferrari red"} ;
	static final int[] colourCodes = {1,4,14,3,2,13,7,8,6,5,12} ;
}
