package com.dradanex.svcs.itfc.impl.config;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The roles configuration, mapped from the "roles" XML element.
 */
@XmlRootElement(name="roles")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleFile
{
  @XmlElement(name="role")
  public List<RoleElement> roles;

  /**
   * Reads the file from the class path; null when it is absent.
   */
  public static RoleFile load(String szResource)
  {
    try (InputStream cStream = RoleFile.class.getClassLoader().getResourceAsStream(szResource))
    {
      return (cStream == null) ? null : (RoleFile)JAXBContext.newInstance(RoleFile.class).createUnmarshaller().unmarshal(cStream);
    }
    catch (JAXBException | IOException e)
    {
      throw new IllegalStateException("Could not read " + szResource, e);
    }
  }
}
