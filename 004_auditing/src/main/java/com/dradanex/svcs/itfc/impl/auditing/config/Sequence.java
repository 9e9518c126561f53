/*
 * Maps a "sequence" element inside a group, with its id, i18n key, default text, expected event
 * count and its own list of events.
 */
package com.dradanex.svcs.itfc.impl.auditing.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;
import java.util.List;

@XmlRootElement(name="sequence")
@XmlAccessorType(XmlAccessType.FIELD)
public class Sequence
{
  @XmlAttribute
  public BigDecimal id;
  @XmlAttribute(name="i18n")
  public String i18n;
  @XmlAttribute
  public String            text;
  /**
   * Stays 0 when the XML omits the attribute, since the field is a primitive int.
   */
  @XmlAttribute
  public int               expected;
  @XmlElement(name="event")
  public List<Event> events;
}
