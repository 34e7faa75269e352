/*
 * Wraps a millisecond count as a Hadoop WritableComparable whose ordering, equality and hash all
 * come from that single long. The value is stored as a variable-length long, through WritableUtils
 * for Writable streams and through LazyBinaryUtils for byte arrays and byte streams. Each pair of
 * read and write methods must be used together. Instance accessors derive clock fields with
 * modular arithmetic, while static helpers convert between milliseconds, seconds and hours, some
 * applying the current thread's time-zone offset.
 */
package org.apache.hadoop.hive.serde2.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hive.common.type.HiveTime;
import org.apache.hadoop.hive.serde2.ByteStream;
import org.apache.hadoop.hive.serde2.lazybinary.LazyBinaryUtils;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableUtils;

/**
 * HiveTimeWritable. Holds a time value as milliseconds.
 */
public class HiveTimeWritable implements WritableComparable<HiveTimeWritable> {
  private static final Log LOG = LogFactory.getLog(HiveTimeWritable.class);
  private static final long MILLIS_PER_HOUR = TimeUnit.HOURS.toMillis(1);
  private static final long MILLIS_PER_MINUTE = TimeUnit.MINUTES.toMillis(1);

  /**
   * Each thread captures the default time zone on first use and keeps it, so that thread does not
   * see later changes to the default.
   */
  private static final ThreadLocal<TimeZone> LOCAL_TIMEZONE =
      new ThreadLocal<TimeZone>() {
    @Override
    protected TimeZone initialValue() {
      return Calendar.getInstance().getTimeZone();
    }
  };

  private long milliSecondsSinceEpoch = 0;

  public HiveTimeWritable() {
  }

  public HiveTimeWritable(HiveTimeWritable t) {
    set(t);
  }

  public HiveTimeWritable(HiveTime t) {
    set(t);
  }

  public HiveTimeWritable(long t) {
    set(t);
  }

  public void set(long t) {
    this.milliSecondsSinceEpoch = t;
  }

  public void set(HiveTime t) {
    // A null time resets the value to zero rather than failing.
    if (t == null) {
      milliSecondsSinceEpoch = 0;
      return;
    }
    set(t.getTime());
  }

  public void set(HiveTimeWritable t) {
    set(t.milliSecondsSinceEpoch);
  }

  public HiveTime get() {
    return new HiveTime(milliSecondsSinceEpoch);
  }

  public int getHour() {
    int hour = 0 ;
    // Adds a fixed offset before dividing by an hour. Only the non-negative branch reduces modulo
    // one day, which keeps its result between 0 and 23.
    if( this.milliSecondsSinceEpoch < 0 ) {
      hour = (int)((this.milliSecondsSinceEpoch + 28800000L)/MILLIS_PER_HOUR);
    } else {
      hour = (int)((this.milliSecondsSinceEpoch + 28800000L)%86400000L/MILLIS_PER_HOUR);
    }
    return hour;
  }

  public int getMinute() {
    int minute = 0 ;
    // Adding one day in milliseconds keeps the remainder non-negative for values down to minus one
    // day. For example, -60000 gives 86340000, whose remainder by an hour is 3540000, which is
    // minute 59.
    if( this.milliSecondsSinceEpoch <= 0 ) {
      minute = (int)((86400000L + this.milliSecondsSinceEpoch)%MILLIS_PER_HOUR/MILLIS_PER_MINUTE);
    } else {
      minute = (int)(this.milliSecondsSinceEpoch%MILLIS_PER_HOUR/MILLIS_PER_MINUTE);
    }
    return minute;
  }

  public int getSecond() {
    // Uses the same one-day shift, so -1000 gives 86399000, whose remainder by a minute is 59000,
    // which is second 59.
    int second = ((int)((86400000L + this.milliSecondsSinceEpoch)%MILLIS_PER_MINUTE))/1000;
    return second;
  }

  public int getSeconds() {
    // milliSecondsSinceEpoch -> seconds
    return millisToSeconds(milliSecondsSinceEpoch);
  }

  public long getMilliSeconds() {
    return this.milliSecondsSinceEpoch;
  }

  public long getTimeInSeconds() {
    return get().getTime() / 1000;
  }

  /**
   * The argument is taken as seconds and scaled to milliseconds.
   */
  public static HiveTime toTime(long l) {
    return new HiveTime( l * 1000 );
  }

  public static int millisToHours(long millisLocal) {
    // getOffset gives the zone's offset at that instant, including daylight saving, and it is
    // added before dividing.
    long millisUtc = millisLocal
        + LOCAL_TIMEZONE.get().getOffset(millisLocal);
    int hours;
    if (millisUtc >= 0L) {
      hours = (int) (millisUtc / MILLIS_PER_HOUR);
    } else {
      // Subtracting an hour less one makes the division round down for negative values, so -1
      // gives hour -1 rather than 0.
      hours = (int) ((millisUtc - MILLIS_PER_HOUR + 1) / MILLIS_PER_HOUR);
    }
    return hours;
  }

  public static int millisToSeconds(long millisLocal) {
    return (int) (millisLocal / 1000);
  }

  public static int dateToHours(HiveTime t) {
    long millisLocal = t.getTime();
    long millisUtc = millisLocal
        + LOCAL_TIMEZONE.get().getOffset(millisLocal);
    // Plain division truncates toward zero, so negative values round up, unlike millisToHours.
    return (int) (millisUtc / MILLIS_PER_HOUR);
  }

  public static long secondsToMillis(int seconds) {
    // The long literal widens the value before multiplying, so large second counts do not overflow
    // int.
    return seconds * 1000L;
  }

  public void setFromBytes(byte[] bytes, int offset, int length, LazyBinaryUtils.VLong vLong) {
    // Decodes into the caller's reusable VLong holder. The check that the encoded length matches
    // length runs only when assertions are enabled.
    LazyBinaryUtils.readVLong(bytes, offset, vLong);

    // Time is serialized as VLong, make sure the number read matches the length
    assert (length == vLong.length);

    set(vLong.value);
  }
  public void writeToByteStream(ByteStream.Output byteStream) {
    // Writes the same form that setFromBytes reads back.
    LazyBinaryUtils.writeVLong(byteStream, getMilliSeconds());
  }

  @Override
  public void readFields(DataInput in) throws IOException {
    // Must mirror write, which stores the same variable-length long.
    milliSecondsSinceEpoch = WritableUtils.readVLong(in);
  }

  @Override
  public void write(DataOutput out) throws IOException {
    WritableUtils.writeVLong(out, this.milliSecondsSinceEpoch);
  }

  @Override
  public int compareTo(HiveTimeWritable t) {
    if (this.milliSecondsSinceEpoch - t.milliSecondsSinceEpoch == 0) {
      return 0;
    }
    if (this.milliSecondsSinceEpoch - t.milliSecondsSinceEpoch > 0) {
      return 1;
    }
    return -1;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof HiveTimeWritable)) {
      return false;
    }
    // Equality goes through compareTo, and hashCode hashes the same long, so equal objects share a
    // hash.
    return compareTo((HiveTimeWritable) o) == 0;
  }

  @Override
  public String toString() {
    return get().toString();
  }

  @Override
  public int hashCode() {
    return Long.valueOf(this.milliSecondsSinceEpoch).hashCode();
  }
}
