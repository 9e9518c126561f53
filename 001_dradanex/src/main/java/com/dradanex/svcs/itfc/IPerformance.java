package com.dradanex.svcs.itfc;

/**
 * Interface used for collecting performance statistics
 * for application requests.
 *
 * Expects this interface to be implemented as a service.
 */
public interface IPerformance {


    public void setAppId( String szApp );
    public void setUseCase( String szUseCase );
    public void setScreen( String szScreen );
    public void setLink( String szLink );
    public void setShortcut( String szShortcut );
    public void setResource( String szResource );
    public void setServlet( String szServlet );
    /**
     * Set the name of the captured image
     */
    public void setImage( String szImage );

    /**
     * Set the total ms of a request, button click
     */
    public void setTotalTime( long l );

    /**
     * Set the total ms of a dom create time
     */
    public void setFrontEnd( long l );
    /**
     * Adds to the external time rather than replacing it, so it can be called once per external
     * call.
     */
    public void addExternalTime( long l );

    /**
     * Flex slots pair a description with a numeric value at the same index. The implementation
     * sets the valid range of indexes.
     */
    public String getFlexDesc( int iIndex );
    public long getFlexValue( int iIndex );
    public void setFlexDesc( int iIndex, String szFlexDesc );
    public void setFlexValue( int iIndex, long l );
    public void incrementFlexValue( int iIndex, long l );

    public void addSqlTime( long l );

    /**
     * Call this after all values for the request have been set.
     */
    public void save();
     
}
