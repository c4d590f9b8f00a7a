/*
 * Checks rplFile against replay files built byte by byte into a temporary folder. It covers the
 * report printed by main and by toTextScreen, the toString text, refusal of files whose length
 * doesn't match the header, and saving of the track bytes. rplInfoTest reuses the builders, write
 * and printed, which captures standard output.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class rplFileTest {

	/**
	 * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so files made by
	 * write don't outlive a test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder() ;

	// Builds a replay: 'head' holds bytes 0-12 (cars, colours, shift modes,
	// opponent), 'track' is written from byte 13 on. The track bytes count
	// up from 0; the replay bytes are 1, with the last 20 zero when finished.
	static byte[] replay(boolean newFormat, String head, String track, int length, boolean finished) {
		int headerLength = newFormat ? 26 : 24 ;
		// Total size is header, 1802 track bytes, then one byte per replay step: 26+1802+1255 =
		// 3083 for withOpponent.
		byte[] bytes = new byte[headerLength+1802+length] ;
		byte[] text = (head+track).getBytes(StandardCharsets.ISO_8859_1) ;
		System.arraycopy(text,0,bytes,0,text.length) ;
		// New-format marker; in the old format byte 22 is the low byte of the length instead.
		if (newFormat) bytes[22] = 0x14 ;
		// Length is stored low byte first in the last two header bytes, so 1255 gives 0xE7 then
		// 0x04.
		bytes[headerLength-2] = (byte) length ;
		bytes[headerLength-1] = (byte) (length>>8) ;
		for (int i=0 ; i<1802 ; i++) bytes[headerLength+i] = (byte) i ;
		Arrays.fill(bytes,headerLength+1802,bytes.length,(byte) 1) ;
		// The expected times fit (length-20)/20 s when finished and length/20 s when not:
		// (1255-20)/20 = 61.75 s reads 01:01.75, and 1300/20 = 65 s reads 01:05.00.
		if (finished) Arrays.fill(bytes,bytes.length-20,bytes.length,(byte) 0) ;
		return bytes ;
	}

	// New format, opponent 3 in an AUDI, finished after 1255/20 s
	static byte[] withOpponent() {
		return replay(true,"ANSX\2\1\3AUDI\0\0","ZOOM\0",1255,true) ;
	}

	// Old format (bytes 22-23 are 0x14 0x05), no opponent, not finished;
	// the track name fills all 8 bytes and is followed by 'X'
	static byte[] withoutOpponent() {
		return replay(false,"PMIN\0\0\0\0\0\0\0\0\0","ABCDEFGHX",1300,false) ;
	}

	static File write(TemporaryFolder folder, byte[] bytes) throws IOException {
		File file = folder.newFile() ;
		Files.write(file.toPath(),bytes) ;
		return file ;
	}

	interface Action {
		void run() throws Exception ;
	}

	/**
	 * Restores System.out in finally so a failing action doesn't leave later output captured; line
	 * separators become \n so expectations match on any platform.
	 */
	static String printed(Action action) throws Exception {
		PrintStream out = System.out ;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream() ;
		System.setOut(new PrintStream(buffer,true)) ;
		try {
			action.run() ;
		} finally {
			System.setOut(out) ;
		}
		return buffer.toString().replace(System.lineSeparator(),"\n") ;
	}

	@Test
	public void mainPrintsTheReport() throws Exception {
		String path = write(folder,withOpponent()).getPath() ;
		assertEquals("ZOOM\nTime: 01:01.75\n\nAcura NSX\nyellow\nauto\n\n"
				+"Smoking Joe Stallin\nAudi Quattro\nturquis\nmanual\n",
				printed(() -> rplFile.main(new String[] {path}))) ;
		// a refused file gets no report
		String cut = write(folder,Arrays.copyOf(withOpponent(),3000)).getPath() ;
		// 3000 bytes is less than the 3083 the header promises; the expected text has no line
		// break.
		assertEquals("Well, it failed.",printed(() -> rplFile.main(new String[] {cut}))) ;
	}

	@Test
	public void textScreenOfOldUnfinishedReplayWithoutOpponent() throws Exception {
		rplFile replay = new rplFile() ;
		replay.processFile(write(folder,withoutOpponent()).getPath()) ;
		assertEquals("ABCDEFGH\nTime: 01:05.00\n\nPorsche March Indy\nblue\nmanual\n\nNo opponent present!\n",
				printed(replay::toTextScreen)) ;
	}

	@Test
	public void refusesWrongFileLength() throws IOException {
		byte[] bytes = withOpponent() ;
		String longer = write(folder,Arrays.copyOf(bytes,bytes.length+1)).getPath() ;
		String tooShortForAHeader = write(folder,Arrays.copyOf(bytes,1000)).getPath() ;
		// A file one byte over the promised length is refused, as is one of 1000 bytes, which ends
		// inside the 1802 track bytes.
		assertThrows(IOException.class,() -> new rplFile().processFile(longer)) ;
		assertThrows(IOException.class,() -> new rplFile().processFile(tooShortForAHeader)) ;
	}

	@Test
	public void carCodesNotInTheListAreShownAsUnknown() throws IOException {
		rplFile replay = new rplFile() ;
		// The colour byte 2 that reads yellow for ANSX gives Unknown (2) with ZGT3, and toString,
		// unlike the printed screen, ends without a line break.
		replay.processFile(write(folder,replay(true,"ZGT3\2\1\3LOTU\4\0","ZOOM\0",1255,true)).getPath()) ;
		assertEquals("ZOOM\nTime: 01:01.75\n\nUnknown (ZGT3)\nUnknown (2)\nauto\n\n"
				+"Smoking Joe Stallin\nUnknown (LOTU)\nUnknown (4)\nmanual",replay.toString()) ;
	}

	@Test
	public void saveTrackWritesTheTrackBytes() throws IOException {
		byte[] bytes = withOpponent() ;
		rplFile replay = new rplFile() ;
		replay.processFile(write(folder,bytes).getPath()) ;
		File track = new File(folder.getRoot(),"ZOOM.trk") ;
		replay.saveTrack(track.getPath()) ;
		// The saved track is exactly the 1802 bytes after the 26-byte new header.
		assertArrayEquals(Arrays.copyOfRange(bytes,26,26+1802),Files.readAllBytes(track.toPath())) ;
	}
}
