/*
 * Response wrapper exposing the underlying response object and a settable page key.
 */
package com.dradanex.persona;

public interface IPersonaResponse {
    
    public Object getWrappedResponse();
    public void setPageKey( String szPageKey );
    public String getPageKey();
}
