package com.dradanex.uc.common;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class wraps the main functionality used in loading text files.  See loadFile and loadResource
 * for the main function of this class
 * 
 */
public class TextLoader
{

	private static Logger m_cLogger = LoggerFactory.getLogger(TextLoader.class);

	private static final String UNKNOWN_FORMAT = "Unknown format";
	
	/**
	 * Default constructor
	 * 
	 */
	public TextLoader()
	{
	}
	
	/**
	 * Gets the format of a file by examining its first bytes (up to 4096).  Based
	 * upon the bytes, it decides if the file is UTF-8, UTF-16BE, UTF-16LE or US-ASCII.
	 * If unable to determine a format, then it returns "Unknown format".
	 * 
	 * @param pFile The file to examine.
	 * @return The format of the file.
	 */
	public static String fileFormat(String pFile) throws IOException
	{
		
		// -- replace the %20 with the blank then open the file as 
		//  a buffered inputstream
		
        String lName = pFile.replaceAll("%20"," ");
		
		BufferedInputStream stream = new BufferedInputStream(new FileInputStream(lName));
		
		byte[] lBytes = new byte[4096];
		// read may return fewer than 4096 bytes, or -1 for an empty file. Unread slots stay zero,
		// so the debug line and guessFormat can index 0..9 safely.
		int size = stream.read(lBytes);
		
		stream.close();
		
		m_cLogger.debug(size + " bytes read: \nb0 = " + lBytes[0] + "\nb1 = " + 
				lBytes[1] + "\nb2 = " + lBytes[2] + "\nb3 = " + lBytes[3]);
		
		return guessFormat(lBytes, size);
	}
	
	/**
	 * Gets the format of a system class loader resource by examining its first bytes (up to 4096).
	 * Based upon the bytes, it decides if the resource is UTF-8, UTF-16BE, UTF-16LE or US-ASCII.
	 * If unable to determine a format, then it returns "Unknown format".
	 * 
	 * @param pFile The resource to examine.
	 * @return The format of the resource.
	 */
	public String resourceFormat(String pFile) throws IOException
	{
		
		BufferedInputStream stream = new BufferedInputStream(
				ClassLoader.getSystemClassLoader().getResourceAsStream(pFile));
		
		byte[] lBytes = new byte[4096];
		int size = stream.read(lBytes);
		
		stream.close();
		
		m_cLogger.debug(size + " bytes read: \nb0 = " + lBytes[0] + "\nb1 = " + 
				lBytes[1] + "\nb2 = " + lBytes[2] + "\nb3 = " + lBytes[3]);
		
		return guessFormat(lBytes, size);
	}

	/**
	 * Gets the format of a resource of the given class loader by examining its first bytes (up to
	 * 4096).  Based upon the bytes, it decides if the resource is UTF-8, UTF-16BE, UTF-16LE or
	 * US-ASCII.  If unable to determine a format, then it returns "Unknown format".
	 * 
	 * @param pLoader The class loader to use to load the resource.
	 * @param pFile The resource to examine.
	 * @return The format of the resource.
	 */
	public String resourceFormat(ClassLoader pLoader, String pFile)
			throws IOException
	{
		
		BufferedInputStream stream = new BufferedInputStream(pLoader
				.getResourceAsStream(pFile));
		
		byte[] lBytes = new byte[4096];
		int size = stream.read(lBytes);
		
		stream.close();
		
		m_cLogger.debug(size + " bytes read: \nb0 = " + lBytes[0] + "\nb1 = " + 
				lBytes[1] + "\nb2 = " + lBytes[2] + "\nb3 = " + lBytes[3]);
		
		return guessFormat(lBytes, size);
	}	

	/**
	 * Loads the given file as a BufferedReader, that is Unicode safe.  This loads
	 * the file as a FileInputStream and a Reader and checks for encoding.
	 * Tabs are replaced with spaces.
	 * 
	 * @param pFile The file to load.
	 * @return A BufferedReader pointing to the given file.
	 */
	public static BufferedReader loadFile(String pFile) throws IOException
	{
		
        String lName = pFile.replaceAll("%20"," ");
       
		// The encoding is detected from one open of the file, and the file is then opened again
		// for the actual reader.
		String encoding = fileFormat(lName);

		BufferedReader buff = null;
		FileInputStream stream = new FileInputStream(lName);
		
		try
		  {
		     // Tabs become spaces at the byte level before decoding. If detection returns "Unknown
		     // format", which is not a charset name, InputStreamReader throws
		     // UnsupportedEncodingException before reading and the ISO-8859-1 branch is taken.
		     buff = new BufferedReader(new InputStreamReader(
				new UCReaderFilter(stream), encoding));
		  }
		catch (UnsupportedEncodingException e)
		  {
		      // Default to ISO-8859-1 if our guess is bogus, since it can read just about anything.
		      buff = new BufferedReader(new InputStreamReader(
                             new UCReaderFilter(stream), "ISO-8859-1"));
		  }

		return skipByteOrderMark(buff);
	}

	/**
	 * Loads the given resource of the system class loader as a BufferedReader.  The encoding
	 * is determined from the resource itself.
	 * 
	 * @param pFile The resource to load.
	 * @return A BufferedReader pointing to the given resource.
	 */
	public static BufferedReader loadResource(String pFile) throws IOException
	{
		
		// "Unknown format" falls back to ISO-8859-1 as in loadFile, and tabs are left as they are.
		String encoding = new TextLoader().resourceFormat(pFile);
		if (UNKNOWN_FORMAT.equals(encoding))
			encoding = "ISO-8859-1";

		InputStream stream = ClassLoader.getSystemClassLoader()
				.getResourceAsStream(pFile);
		
		BufferedReader buff = new BufferedReader(new InputStreamReader(stream,
				encoding));
		
		return skipByteOrderMark(buff);
	}

	/**
	 * Loads the given resource of the given class loader as a BufferedReader.  The encoding
	 * is determined from the resource itself.
	 * 
	 * @param pLoader The class loader to use to load the resource.
	 * @param pFile The resource to load.
	 * @return A BufferedReader pointing to the given resource.
	 */
	public static BufferedReader loadResource(ClassLoader pLoader, String pFile)
			throws IOException
	{
		
		String encoding = new TextLoader().resourceFormat(pLoader, pFile);
		if (UNKNOWN_FORMAT.equals(encoding))
			encoding = "ISO-8859-1";

		InputStream stream = pLoader.getResourceAsStream(pFile);
		
		BufferedReader buff = new BufferedReader(new InputStreamReader(stream,
				encoding));
		
		return skipByteOrderMark(buff);
	}

	/**
	 * The decoders keep a byte order mark as a first character; skips it.
	 */
	private static BufferedReader skipByteOrderMark(BufferedReader buff) throws IOException
	{
		buff.mark(1);
		if (buff.read() != '\uFEFF')
		    buff.reset();
		return buff;
	}

	/**
	 * Guesses the encoding of the given bytes.
	 * 
	 * @param pBytes The bytes to investigate.
	 * @param pSize The number of valid bytes.
	 * @return The encoding of the bytes.
	 */
	private static String guessFormat(byte[] pBytes, int pSize)
	{

		// Byte order marks are checked first. An empty file (size -1, all zeros) fails every check
		// below and is reported as US-ASCII.
		if ( pBytes[0] == (byte)0xEF && pBytes[1] == (byte)0xBB && pBytes[2] == (byte)0xBF )
		{
			return "UTF-8";

		}
		else if ((pBytes[0] == (byte)0xFE) && (pBytes[1] == (byte)0xFF))
		{

			return "UTF-16BE";
		}
		else if ((pBytes[0] == (byte)0xFF) && (pBytes[1] == (byte)0xFE))
		{

			return "UTF-16LE";
		}

		/* Initializing before the fall through */
		boolean bEncodedChar = false;
		boolean bUTF8 = true;

		/* Checks for UTF-16 files without a byte order mark */
		if (pSize > 8)
		{

			// This runs only for more than 8 bytes, and only the first 10 bytes are tested. For
			// example, 00 41 00 42 00 43 00 44 00 45 gives UTF-16BE, and the mirrored pattern
			// gives UTF-16LE.
			boolean bEven = true;
			boolean bOdd = true;

			/* Checks for unicoded files. The pattern should be as follows */
			/*
			 * 00 ?? 00 ?? 00 ?? ect for UTF-16BE
			 * ?? 00 ?? 00 ?? 00 ect for UTF-16LE
			 */
			for (int i = 0; i < 5; i++)
			{
				bEven &= (pBytes[i * 2] == (byte) 0x00)
						&& (pBytes[(i * 2) + 1] != (byte) 0x00);
				bOdd &= (pBytes[i * 2] != (byte) 0x00)
						&& (pBytes[(i * 2) + 1] == (byte) 0x00);
			}

			if (bEven)
			{
				return "UTF-16BE";
			} else if (bOdd)
			{
				return "UTF-16LE";
			}

		}

		/* Checks for UTF-8 */
		int size = pSize;

		// Every byte read is checked; slots past size are zero, so a sequence cut off there is not
		// UTF-8. Only near the end of a full buffer are the last bytes left out, so that b1..b6
		// index inside it.
		for (int nIndex = 0; nIndex < Math.min(size, pBytes.length - 5); nIndex++)
		{
			byte b1 = pBytes[nIndex];
			byte b2 = pBytes[nIndex + 1];
			byte b3 = pBytes[nIndex + 2];
			byte b4 = pBytes[nIndex + 3];
			byte b5 = pBytes[nIndex + 4];
			byte b6 = pBytes[nIndex + 5];

			// A negative Java byte has its high bit set, meaning it is not ASCII. On a valid
			// sequence, nIndex skips its continuation bytes so the loop's ++ lands on the next
			// lead byte.
			if (b1 < 0)
			{
				bEncodedChar = true;

				if (isTwoBytesSequence(b1))
				{
					if (!isContinuationChar(b2))
						bUTF8 = false;
					else
						nIndex++;
				} else if (isThreeBytesSequence(b1))
				{
					if (!isContinuationChar(b2) || !isContinuationChar(b3))
						bUTF8 = false;
					else
						nIndex += 2;
				} else if (isFourBytesSequence(b1))
				{
					if (!isContinuationChar(b2) || !isContinuationChar(b3)
							|| !isContinuationChar(b4))
						bUTF8 = false;
					else
						nIndex += 3;
				} else if (isFiveBytesSequence(b1))
				{
					if (!isContinuationChar(b2) || !isContinuationChar(b3)
							|| !isContinuationChar(b4)
							|| !isContinuationChar(b5))
						bUTF8 = false;
					else
						nIndex += 4;
				} else if (isSixBytesSequence(b1))
				{
					if (!isContinuationChar(b2) || !isContinuationChar(b3)
							|| !isContinuationChar(b4)
							|| !isContinuationChar(b5)
							|| !isContinuationChar(b6))
						bUTF8 = false;
					else
						nIndex += 5;
				} else
				{
					// A continuation byte in lead position, or 0xFE or 0xFF, rules out UTF-8.
					bUTF8 = false;
				}
			}
			if (!bUTF8)
				break;
		}
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case.
		if (!bEncodedChar)
		{
		    /* Only US-ASCII chars were found. UTF-8 is reported instead if the
		     * system property margarita.common.textloader.utf8ascii_override is true. */
		    if(Boolean.getBoolean("margarita.common.textloader.utf8ascii_override"))
				return "UTF-8";
			return "US-ASCII"; // US-ASCII chars so no way to be sure
		} else if (bUTF8)
				return "UTF-8"; // Only UTF-8 encoded chars

		// The bytes were non-ASCII but did not form valid sequences. Callers pass this string on
		// as a charset name.
		return UNKNOWN_FORMAT;
	}

	/**
	 * Java bytes are signed, so 0x80..0xBF appears as -128..-65.
	 */
	private static boolean isContinuationChar(byte b)
	{
		// pattern 10xxxxxx
		return (-128 <= b && b <= -65);
	}

	/**
	 * 0xC0..0xDF.
	 */
	private static boolean isTwoBytesSequence(byte b)
	{
		// pattern 110xxxxx
		return (-64 <= b && b <= -33);
	}

	/**
	 * 0xE0..0xEF.
	 */
	private static boolean isThreeBytesSequence(byte b)
	{
		// pattern 1110xxxx
		return (-32 <= b && b <= -17);
	}

	/**
	 * 0xF0..0xF7.
	 */
	private static boolean isFourBytesSequence(byte b)
	{
		// pattern 11110xxx
		return (-16 <= b && b <= -9);
	}

	/**
	 * 0xF8..0xFB.
	 */
	private static boolean isFiveBytesSequence(byte b)
	{
		// pattern 111110xx
		return (-8 <= b && b <= -5);
	}

	/**
	 * 0xFC..0xFD.
	 */
	private static boolean isSixBytesSequence(byte b)
	{
		// pattern 1111110x
		return (-4 <= b && b <= -3);
	}
}
