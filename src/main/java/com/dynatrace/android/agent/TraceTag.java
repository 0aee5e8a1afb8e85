/*
 * A request trace tag tied to one session's visitor id, session number and session sequence.
 * toString writes the tag as underscore-separated fields. parse splits such a string back and
 * accepts it only if it has nine parts and its session fields equal those of the given
 * AgentSettings. matches compares a string with this tag's toString. The short constructor takes
 * the server id, device time and sequence number from ServerConfig and Utility.
 */
package com.dynatrace.android.agent;

import java.net.URLConnection;

import com.dynatrace.android.agent.data.AgentSettings;

import util.Utility;

public class TraceTag {
   private int traceVersion;
   private AgentSettings session;
   private String serverId;
   private long timestamp;
   private long deviceTime;
   private int sequenceNumber;

   public TraceTag(long timestamp, int traceVersion, AgentSettings session) {
      this(traceVersion, session, ServerConfig.serverId, timestamp, Utility.getDeviceTime(), Utility.getNextSequenceNumber());
   }

   public TraceTag(int traceVersion, AgentSettings session, String serverId, long timestamp, long deviceTime, int sequenceNumber) {
      this.traceVersion = traceVersion;
      this.session = session;
      this.serverId = serverId;
      this.timestamp = timestamp;
      this.deviceTime = deviceTime;
      this.sequenceNumber = sequenceNumber;
   }

   /**
    * A null connection, or any exception from the lookup, yields null. getRequestProperty throws
    * IllegalStateException once the connection is open.
    */
   public static String getHeaderValue(URLConnection connection, String header) {
      if (connection == null) {
         return null;
      } else {
         try {
            return connection.getRequestProperty(header);
         } catch (Exception e) {
            return null;
         }
      }
   }

   public static String getPrefix() {
      int version = 3;
      return "MT_" + version + "_";
   }

   // Rebuilds a tag of the form MT_version_visitor_session-sequence_server_timestamp_deviceTime_sequenceNumber
   public static TraceTag parse(String tag, AgentSettings session) {
      // Null or empty input returns null before any splitting.
      if (tag != null && tag.length() >= 1) {
         String[] parts = tag.split("_");
         // An extra underscore anywhere, for example inside the server id, changes the part count,
         // and the tag is then rejected.
         if (parts.length != 9) {
            return null;
         } else {
            try {
               long visitorId = Long.parseLong(parts[3]);
               // Without a dash, substring throws and the catch returns null.
               int dashIndex = parts[4].indexOf('-');
               int sessionNumber = Integer.parseInt(parts[4].substring(0, dashIndex));
               int sessionSequence = Integer.parseInt(parts[4].substring(dashIndex + 1));
               // Only a tag from the same visitor and session is rebuilt. For example,
               // MT_3_1_42_5-2_srv_100_200_7 with visitorId 42, sessionNumber 5 and
               // sessionSequence 2 gives trace version 1, server srv, timestamp 100, device time
               // 200 and sequence 7.
               if (session.visitorId == visitorId && session.sessionNumber == sessionNumber && session.sessionSequence == sessionSequence) {
                  int traceVersion = Integer.parseInt(parts[2]);
                  long timestamp = Long.parseLong(parts[6]);
                  long deviceTime = Long.parseLong(parts[7]);
                  int sequenceNumber = Integer.parseInt(parts[8]);
                  return new TraceTag(traceVersion, session, parts[5], timestamp, deviceTime, sequenceNumber);
               } else {
                  return null;
               }
            } catch (Exception e) {
               return null;
            }
         }
      } else {
         return null;
      }
   }

   public static String serialize(TraceTag tag) {
      return tag == null ? "" : tag.toString();
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public int getSequenceNumber() {
      return this.sequenceNumber;
   }

   public int getTraceVersion() {
      return this.traceVersion;
   }

   public AgentSettings getSession() {
      return this.session;
   }

   public boolean matches(String tag) {
      if (tag == null) {
         return false;
      } else {
         // Matching uses exact string equality. A parsed field such as 007 renders back as 7, so
         // the source string would not match.
         return this.toString().equals(tag);
      }
   }

   @Override
   public String toString() {
      // Visitor and session values are read from the session object each time this runs. The
      // literal prefix is the same as getPrefix for version 3.
      return new StringBuilder().append("MT_3_").append(traceVersion).append("_").append(session.visitorId).append("_").append(session.sessionNumber).append("-").append(session.sessionSequence).append("_").append(serverId).append("_").append(timestamp).append("_").append(deviceTime).append("_").append(sequenceNumber).toString();
   }
}
