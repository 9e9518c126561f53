/*
 * Hands out typed data objects by user id, plus the persona request and response, Java objects by
 * class, the use case, the locale and the actor set.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.persona.IPersonaRequest;
import com.dradanex.persona.IPersonaResponse;

import java.util.Locale;
import java.util.Set;

public interface IUserData {

    public IStringData getStringObject(String userId);

    public IListData getListObject(String userId);

    public INumberData getNumberObject(String userId);

    public ITable2Data getTable2Object(String userId);

    public IFileObjectData getFileObject(String userId);

    public IStructureData getStructureObject(String userId);

    public IPersonaRequest getPersonaRequest();

    public IPersonaResponse getPersonaResponse();

    /**
     * Generic on the class passed in, so the result needs no cast; it can throw
     * ClassNotFoundException.
     */
    public <T> T getJavaObj(Class<T> clazz) throws ClassNotFoundException;

    public String getUseCase();

    public Locale getLocale();

    public Set<String> getActors();
}
