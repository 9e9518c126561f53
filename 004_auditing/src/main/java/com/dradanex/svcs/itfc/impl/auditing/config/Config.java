package com.dradanex.svcs.itfc.impl.auditing.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Defines the auditing configuration, mapped from the "audit" XML element.
 * 
 */
@XmlRootElement(name="audit")
@XmlAccessorType(XmlAccessType.FIELD)
public class Config
{
  /**
   * Each repeated "group" child of the "audit" element becomes one entry, in document order.
   */
  @XmlElement(name="group")
  public List<Group> groups;

}
