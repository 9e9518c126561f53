/*
 * Lists namespaces, looks one up by name and adds new ones. addNamespace reports its outcome as a
 * boolean, and store failures raise NamespaceManagementException.
 */
package com.dradanex.svcs.itfc.aaa.api.namespace;

import com.dradanex.svcs.itfc.exceptions.NamespaceManagementException;

import java.util.List;

public interface INamespaceManager {

    List<INamespace> getNamespaces() throws NamespaceManagementException;
    
    INamespace getNamespaceByName(String name) throws NamespaceManagementException;

    boolean addNamespace(String name, Boolean allowCaseSensitiveUsernames,
            String description) throws NamespaceManagementException;
}
