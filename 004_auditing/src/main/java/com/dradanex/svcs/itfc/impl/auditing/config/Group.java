/*
 * Maps a "group" element through JAXB and exposes it as an audit group type. A group holds events
 * directly and also inside sequences.
 */
package com.dradanex.svcs.itfc.impl.auditing.config;

import com.dradanex.svcs.itfc.auditing.IAuditGroupType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;
import java.util.List;

@XmlRootElement(name="group")
@XmlAccessorType(XmlAccessType.FIELD)
public class Group implements IAuditGroupType
{
  @XmlAttribute
  public BigDecimal id;
  @XmlAttribute(name="i18n")
  public String i18n;
  @XmlAttribute
  public String text;

  @XmlElement(name="event")
  public List<Event>    events;
  @XmlElement(name="sequence")
  public List<Sequence> sequences;

  @Override
  public String getId()
  {
    // A group without an id attribute leaves id null, so this call throws NullPointerException.
    return id.toString();
  }
  
  @Override
  public String getI18N()
  {
    return i18n;
  }
  
  @Override
  public String getDefault()
  {
    return text;
  }
}
