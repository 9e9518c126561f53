package com.dradanex.uc.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that replaces every tab character with a space.
 */
public class UCReaderFilter extends FilterInputStream
{
	
	/**
	 * The value for the <TAB> key
	 */
	public int TAB = 9;
	
	/**
	 * The inputstream wrapped
	 */
	public InputStream m_cStream = null;
	
	/**
     * Constructor used to initialize inputstream to be wrapped
     * 
     * @param in The stream to wrap.
     */
    public UCReaderFilter(InputStream in) 
    {
             super(in);
             // A separate reference is kept, and all reads below go through it rather than
             // FilterInputStream's own delegation.
             m_cStream = in;
    }

    /**
     * Overridden from super, but sets the char <tab> to <space>
     */
    public int read() throws IOException
    {
            int value = m_cStream.read();
            // 32 is a space. End of stream (-1) and every other value pass through unchanged.
            return (value == TAB) ? 32 : value;
    }

    /**
     * Overridden from super, but loops throught the given array to replace any
     * <tab> with <space>
     */
    public int read(byte[] pBytes) throws IOException
    {
    	// At end of stream size is -1, so the loop is skipped and -1 is returned.
    	int size = m_cStream.read(pBytes, 0, pBytes.length);
    	
    	for (int nIndex = 0; nIndex < size; nIndex++)
    		pBytes[nIndex] = replace(pBytes[nIndex]);
    	
    	return size; 
    }

    /**
     * Overridden from super, but loops through the given array to replace any
     * <tab> with <space>
     */
    public int read(byte[] pBytes, int nOffset, int nLength) throws IOException
    {
    	int size = m_cStream.read(pBytes, nOffset, nLength);
    	
    	for (int nIndex = 0; nIndex < size; nIndex++)
    		pBytes[nOffset + nIndex] = replace(pBytes[nOffset + nIndex]);
    	
    	return size;
    }
    
    /**
     * If the given byte is equal to <tab> then it will be replaced with <space>
     * 
     * @param pByte The byte we are checking.
     * @return The byte to write out
     */
    private byte replace(byte pByte)
    {
            // The byte widens to int before comparison, so only 0x09 matches, and bytes with the
            // high bit set never do.
            if (pByte == TAB)
            	pByte = (byte)32;
            
            return pByte;
    }
}
