/*
 * Converts and copies a primitive value for one primitive object inspector, choosing the code path
 * from the inspector's class id instead of calling the inspector's own methods. The constructor
 * reads that id once into currClass. The conversion and copy methods then branch on it to pick the
 * cast and accessor for the value's form: a Hadoop Writable, a plain Java object, or a lazy
 * wrapper. Varchar cases hand the work back to the inspector held in currOI, so currOI must be the
 * concrete inspector type that its id names. Null input gives null in nearly every case, while the
 * void ids pass the value on, return NullWritable, or throw.
 */
package org.apache.hadoop.hive.serde2.objectinspector.optimizer;

import java.sql.Timestamp;

import org.apache.hadoop.hive.common.type.HiveDate;
import org.apache.hadoop.hive.common.type.HiveDecimal;
import org.apache.hadoop.hive.common.type.HiveIntervalDayTime;
import org.apache.hadoop.hive.common.type.HiveIntervalYearMonth;
import org.apache.hadoop.hive.serde2.io.ByteWritable;
import org.apache.hadoop.hive.serde2.io.DateWritable;
import org.apache.hadoop.hive.serde2.io.DoubleWritable;
import org.apache.hadoop.hive.serde2.io.HiveDecimalWritable;
import org.apache.hadoop.hive.serde2.io.HiveIntervalDayTimeWritable;
import org.apache.hadoop.hive.serde2.io.HiveIntervalYearMonthWritable;
import org.apache.hadoop.hive.serde2.io.HiveVarcharWritable;
import org.apache.hadoop.hive.serde2.io.ShortWritable;
import org.apache.hadoop.hive.serde2.io.TimestampWritable;
import org.apache.hadoop.hive.serde2.lazy.LazyBinary;
import org.apache.hadoop.hive.serde2.lazy.LazyBoolean;
import org.apache.hadoop.hive.serde2.lazy.LazyByte;
import org.apache.hadoop.hive.serde2.lazy.LazyDate;
import org.apache.hadoop.hive.serde2.lazy.LazyDouble;
import org.apache.hadoop.hive.serde2.lazy.LazyFloat;
import org.apache.hadoop.hive.serde2.lazy.LazyHiveDecimal;
import org.apache.hadoop.hive.serde2.lazy.LazyHiveIntervalDayTime;
import org.apache.hadoop.hive.serde2.lazy.LazyHiveIntervalYearMonth;
import org.apache.hadoop.hive.serde2.lazy.LazyHiveVarchar;
import org.apache.hadoop.hive.serde2.lazy.LazyInteger;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.lazy.LazyPrimitive;
import org.apache.hadoop.hive.serde2.lazy.LazyShort;
import org.apache.hadoop.hive.serde2.lazy.LazyString;
import org.apache.hadoop.hive.serde2.lazy.LazyTimestamp;
import org.apache.hadoop.hive.serde2.lazy.LazyUtils;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyHiveVarcharObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaHiveVarcharObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.WritableHiveVarcharObjectInspector;
import org.apache.hadoop.io.BooleanWritable;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.FloatWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;

/**
 * Performs the common primitive object inspector operations by switching on the
 * inspector's class id instead of calling the inspector's methods.
 */

public class ObjectInspectorVirtualCallFactory {
  /**
   * Id of the inspector class, read once in the constructor and not reassigned anywhere in this
   * class, so one factory serves a single inspector for its whole life.
   */
  private ObjectInspectorTrait.primitiveObjectInspectorClassNameID currClass;
  /**
   * Inspector the id came from; varchar cases cast it to the matching varchar inspector and call
   * it. It is public and mutable, but assigning a new inspector does not refresh currClass.
   */
  public PrimitiveObjectInspector currOI;

  /**
   * Reads the id from oi eagerly, so a null oi fails here with a NullPointerException rather than
   * on the first conversion.
   */
  public ObjectInspectorVirtualCallFactory(PrimitiveObjectInspector oi) {
    this.currOI = oi;
    this.currClass = currOI.getCurrClass();
  }

  public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass() {
    return currClass;
  }

  /**
   * Returns the value as a plain Java object. Writable ids unwrap with get() or a matching getter,
   * Java ids return or cast the input, and Lazy ids unwrap the Writable that the lazy object
   * exposes. For example, with WRITABLE_INT an IntWritable holding 7 yields the boxed Integer 7,
   * and with LAZY_STRING a LazyString yields its text as a String.
   */
  public Object getPrimitiveJavaObject(Object o) {
    switch (currClass) {
      case WRITABLE_DOUBLE:
      case WRITABLE_CONSTANT_DOUBLE:
        // A NullWritable stands for a null value just as a Java null does, so both give null
        // before the cast. The same pair of tests recurs in most of the Writable cases below.
        return o == null || o instanceof NullWritable ? null : ((DoubleWritable) o).get();
      case WRITABLE_STRING:
      case WRITABLE_CONSTANT_STRING:
        return o == null || o instanceof NullWritable ? null : ((Text) o).toString();
      case WRITABLE_INT:
      case WRITABLE_CONSTANT_INT:
        return o == null || o instanceof NullWritable ? null : ((IntWritable) o).get();
      case WRITABLE_LONG:
      case WRITABLE_CONSTANT_LONG:
        return o == null || o instanceof NullWritable ? null : ((LongWritable) o).get();
      case WRITABLE_FLOAT:
      case WRITABLE_CONSTANT_FLOAT:
        return o == null || o instanceof NullWritable ? null : ( (FloatWritable) o).get();
      case WRITABLE_DATE:
      case WRITABLE_CONSTANT_DATE:
        return o == null ? null : ((DateWritable) o).get();
      case WRITABLE_TIMESTAMP:
      case WRITABLE_CONSTANT_TIMESTAMP:
        return o == null || o instanceof NullWritable ? null  : ((TimestampWritable) o).getTimestamp();
      case WRITABLE_HIVE_DECIMAL:
      case WRITABLE_CONSTANT_HIVE_DECIMAL:
        return o == null ? null : ((HiveDecimalWritable) o).getHiveDecimal();
      case WRITABLE_INTERVAL_YEAR_MONTH:
      case WRITABLE_CONSTANT_INTERVAL_YEAR_MONTH:
        return o == null ? null : ((HiveIntervalYearMonthWritable) o).getHiveIntervalYearMonth();
      case WRITABLE_INTERVAL_DAY_TIME:
      case WRITABLE_CONSTANT_INTERVAL_DAY_TIME:
        return o == null ? null : ((HiveIntervalDayTimeWritable) o).getHiveIntervalDayTime();
      case WRITABLE_SHORT:
      case WRITABLE_CONSTANT_SHORT:
        return o == null || o instanceof NullWritable ? null : ((ShortWritable) o).get();
      case WRITABLE_BOOLEAN:
      case WRITABLE_CONSTANT_BOOLEAN:
        return o == null || o instanceof NullWritable ? null : ((BooleanWritable) o).get();
      case WRITABLE_BYTE:
      case WRITABLE_CONSTANT_BYTE:
        return o == null || o instanceof NullWritable ? null : ((ByteWritable) o).get();
      case WRITABLE_BINARY:
      case WRITABLE_CONSTANT_BINARY:
        // Turns the BytesWritable into a plain byte[] through LazyUtils, so the caller gets an
        // array rather than the Writable.
        return o == null || o instanceof NullWritable ? null : LazyUtils.createByteArray((BytesWritable) o);
      case WRITABLE_VOID:
        // A void column has no Java value to hand back, so asking for one raises an internal error
        // instead of returning null; LAZY_VOID below does the same.
        throw new RuntimeException("Internal error: cannot create Void object.");
      case WRITABLE_HIVE_VARCHAR:
      case WRITABLE_CONSTANT_HIVE_VARCHAR:
        // Varchar conversion is delegated to the inspector, so currOI must really be a
        // WritableHiveVarcharObjectInspector whenever the id says so, or this cast throws
        // ClassCastException.
        return ((WritableHiveVarcharObjectInspector) currOI).getPrimitiveJavaObject(o);
      case JAVA_ARRAY:
        return null;
      case JAVA_BINARY:
        // A Java binary value already is a byte[]; the cast returns the same array, so the caller
        // shares it with the input.
        return (byte[]) o;
      case JAVA_BOOLEAN:
      case JAVA_BYTE:
      case JAVA_DOUBLE:
      case JAVA_FLOAT:
      case JAVA_INT:
      case JAVA_LONG:
      case JAVA_SHORT:
      case JAVA_VOID:
        // Boxed Java primitives are already in their Java form and pass through unchanged, null
        // included.
        return o;
      case JAVA_DATE:
        // The Java date, decimal, interval and timestamp cases only cast o, which checks its type
        // and returns the same reference.
        return o == null ? null : (HiveDate) o;
      case JAVA_HIVE_DECIMAL:
        return o == null ? null : (HiveDecimal) o;
      case JAVA_HIVE_INTERVAL_YEAR_MONTH:
        return o == null ? null : (HiveIntervalYearMonth) o;
      case JAVA_HIVE_INTERVAL_DAY_TIME:
        return o == null ? null : (HiveIntervalDayTime) o;
      case JAVA_HIVE_VARCHAR:
        return ((JavaHiveVarcharObjectInspector) currOI).getPrimitiveJavaObject(o);
      case JAVA_STRING:
        // toString lets any object through here, not only a String.
        return o == null ? null : o.toString();
      case JAVA_TIMESTAMP:
        return o == null ? null : (Timestamp) o;
      case LAZY_BINARY:
        if (null == o) {
          return null;
        }
        // Goes through the LazyBinary's Writable so that the result is a byte[], like the
        // WRITABLE_BINARY case.
        return LazyUtils.createByteArray(((LazyBinary)o).getWritableObject());
      case LAZY_DATE:
        // The LazyDate's Writable is unwrapped with get(), as in the WRITABLE_DATE case.
        return o == null ? null : ((LazyDate) o).getWritableObject().get();
      case LAZY_BOOLEAN:
        // The generic LazyPrimitive accessor returns an untyped Writable, so each lazy numeric or
        // boolean case casts it to the Writable class its id implies before calling get().
        return o == null ? null : ((BooleanWritable) ((LazyPrimitive) o).getWritableObject()).get();
      case LAZY_BYTE:
        return o == null ? null : ((ByteWritable) ((LazyPrimitive) o).getWritableObject()).get();
      case LAZY_DOUBLE:
        return o == null ? null : ((DoubleWritable) ((LazyPrimitive) o).getWritableObject()).get();
      case LAZY_FLOAT:
        return o == null ? null : ((FloatWritable) ((LazyPrimitive) o).getWritableObject()).get();
      case LAZY_HIVE_DECIMAL:
        return o == null ? null : ((LazyHiveDecimal) o).getWritableObject().getHiveDecimal();
      case LAZY_HIVE_INTERVAL_YEAR_MONTH:
        return o == null ? null : ((LazyHiveIntervalYearMonth) o).getWritableObject().getHiveIntervalYearMonth();
      case LAZY_HIVE_INTERVAL_DAY_TIME:
        return o == null ? null : ((LazyHiveIntervalDayTime) o).getWritableObject().getHiveIntervalDayTime();
      case LAZY_HIVE_VARCHAR:
        // Lazy varchar is delegated to its own inspector, as the other varchar ids are.
        return ((LazyHiveVarcharObjectInspector) currOI).getPrimitiveJavaObject(o);
      case LAZY_INT:
        return o == null ? null : ((IntWritable) ((LazyPrimitive) o).getWritableObject()).get();
      case LAZY_LONG:
        return o == null ? null : ((LongWritable) ((LazyPrimitive) o).getWritableObject()).get();
      case LAZY_SHORT:
        return o == null ? null : ((ShortWritable) ((LazyPrimitive) o).getWritableObject()).get();
      case LAZY_STRING:
        // The LazyString's Writable is turned into a String through toString.
        return o == null ? null : ((LazyString) o).getWritableObject().toString();
      case LAZY_TIMESTAMP:
        return o == null ? null : ((LazyTimestamp) o).getWritableObject().getTimestamp();
      case LAZY_VOID:
        throw new RuntimeException("Internal error: cannot create Void object.");
      // Any id without its own case yields null here rather than raising an error.
      default:
        return null;
    }
  }

  /**
   * Returns the value as a Hadoop Writable. Writable ids return the input, casting it for some
   * types. Java ids wrap the value in a new Writable on each call. Lazy ids return whatever
   * Writable the lazy object exposes, with no copy made here. For example, JAVA_LONG with the Long
   * 42 yields a fresh LongWritable holding 42.
   */
  public Object getPrimitiveWritableObject(Object o) {
    switch (currClass) {
      case WRITABLE_DOUBLE:
      case WRITABLE_CONSTANT_DOUBLE:
        // Numeric, boolean and byte Writable ids return o untouched, so a NullWritable input comes
        // back as itself rather than as null, unlike the string, timestamp and binary cases.
        return o;
      case WRITABLE_STRING:
      case WRITABLE_CONSTANT_STRING:
        return o == null || o instanceof NullWritable ? null : (Text) o;
      case WRITABLE_INT:
      case WRITABLE_CONSTANT_INT:
        return o;
      case WRITABLE_LONG:
      case WRITABLE_CONSTANT_LONG:
        return o;
      case WRITABLE_FLOAT:
      case WRITABLE_CONSTANT_FLOAT:
        return o;
      case WRITABLE_DATE:
      case WRITABLE_CONSTANT_DATE:
        return o == null ? null : (DateWritable) o;
      case WRITABLE_TIMESTAMP:
      case WRITABLE_CONSTANT_TIMESTAMP:
        return o == null || o instanceof NullWritable ? null  : (TimestampWritable) o;
      case WRITABLE_HIVE_DECIMAL:
      case WRITABLE_CONSTANT_HIVE_DECIMAL:
        // No null test is written here; a Java cast of null succeeds and yields null.
        return (HiveDecimalWritable) o;
      case WRITABLE_INTERVAL_YEAR_MONTH:
      case WRITABLE_CONSTANT_INTERVAL_YEAR_MONTH:
        return o == null ? null : (HiveIntervalYearMonthWritable) o;
      case WRITABLE_INTERVAL_DAY_TIME:
      case WRITABLE_CONSTANT_INTERVAL_DAY_TIME:
        return o == null ? null : (HiveIntervalDayTimeWritable) o;
      case WRITABLE_SHORT:
      case WRITABLE_CONSTANT_SHORT:
        return o;
      case WRITABLE_BOOLEAN:
      case WRITABLE_CONSTANT_BOOLEAN:
        return o;
      case WRITABLE_BYTE:
      case WRITABLE_CONSTANT_BYTE:
        return o;
      case WRITABLE_BINARY:
      case WRITABLE_CONSTANT_BINARY:
         return o == null || o instanceof NullWritable ? null : (BytesWritable) o;
      case WRITABLE_VOID:
        return o;
      case WRITABLE_HIVE_VARCHAR:
      case WRITABLE_CONSTANT_HIVE_VARCHAR:
        // As in the Java-object path, varchar is delegated to the Writable varchar inspector.
        return ((WritableHiveVarcharObjectInspector) currOI).getPrimitiveWritableObject(o);
      case JAVA_ARRAY:
        return o;
      case JAVA_BINARY:
        return o == null ? null : new BytesWritable((byte[]) o);
      case JAVA_BOOLEAN:
        return o == null ? null : new BooleanWritable(((Boolean) o).booleanValue());
      case JAVA_BYTE:
        return o == null ? null : new ByteWritable(((Byte) o).byteValue());
      case JAVA_DOUBLE:
        return o == null ? null : new DoubleWritable(((Double) o).doubleValue());
      case JAVA_FLOAT:
        return o == null ? null : new FloatWritable(((Float) o).floatValue());
      case JAVA_INT:
        return o == null ? null : new IntWritable(((Integer) o).intValue());
      case JAVA_LONG:
        return o == null ? null : new LongWritable(((Long) o).longValue());
      case JAVA_SHORT:
        return o == null ? null : new ShortWritable(((Short) o).shortValue());
      case JAVA_VOID:
        // The void id ignores its input and returns the shared NullWritable instance, even for a
        // null input.
        return NullWritable.get();
      case JAVA_DATE:
        return o == null ? null : new DateWritable((HiveDate) o);
      case JAVA_HIVE_DECIMAL: {
        if (o == null) {
          return null;
        }
        // A decimal given as a String is parsed first, and if HiveDecimal.create throws
        // NumberFormatException the result is null rather than an error. For example, "12.50"
        // becomes a HiveDecimalWritable, while a string that fails to parse yields null. Any other
        // non-null input must already be a HiveDecimal, or the cast on the return line throws.
        if (o instanceof String) {
          try {
            o = HiveDecimal.create((String) o);
          } catch (NumberFormatException e) {
            return null;
          }
        }
        return new HiveDecimalWritable((HiveDecimal) o);
      }
      case JAVA_HIVE_INTERVAL_YEAR_MONTH:
        return o == null ? null : new HiveIntervalYearMonthWritable((HiveIntervalYearMonth) o);
      case JAVA_HIVE_INTERVAL_DAY_TIME:
        return o == null ? null : new HiveIntervalDayTimeWritable((HiveIntervalDayTime) o);
      case JAVA_HIVE_VARCHAR:
        return ((JavaHiveVarcharObjectInspector) currOI).getPrimitiveWritableObject(o);
      case JAVA_STRING:
        // Any object is turned into Text through its toString, matching the Java-object path.
        return o == null ? null : new Text(o.toString());
      case JAVA_TIMESTAMP:
        return o == null ? null : new TimestampWritable((Timestamp) o);
      case LAZY_BINARY:
        return null == o? null : ((LazyBinary)o).getWritableObject();
      case LAZY_DATE:
        // Each lazy case hands back the Writable that the lazy object exposes, cast to the type
        // its id implies, without building a new one.
        return o == null ? null : (DateWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_BOOLEAN:
        return o == null ? null : (BooleanWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_BYTE:
        return o == null ? null : (ByteWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_DOUBLE:
        return o == null ? null : (DoubleWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_FLOAT:
        return o == null ? null : (FloatWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_HIVE_DECIMAL:
        return o == null ? null : (HiveDecimalWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_HIVE_INTERVAL_YEAR_MONTH:
        return o == null ? null : (HiveIntervalYearMonthWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_HIVE_INTERVAL_DAY_TIME:
        return o == null ? null : (HiveIntervalDayTimeWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_HIVE_VARCHAR:
        // Unlike the Java-object path, lazy varchar does not call the inspector here; it reads the
        // Writable straight from the lazy value.
        return o == null ? null : (HiveVarcharWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_INT:
        return o == null ? null : (IntWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_LONG:
        return o == null ? null : (LongWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_SHORT:
        return o == null ? null : (ShortWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_STRING:
        return o == null ? null : ((LazyString) o).getWritableObject();
      case LAZY_TIMESTAMP:
        return o == null ? null : (TimestampWritable) ((LazyPrimitive<?, ?>) o).getWritableObject();
      case LAZY_VOID:
        // The lazy void value's Writable is cast to NullWritable, while a Java null stays null.
        return o == null ? null : (NullWritable) ((LazyPrimitive<?,?>) o).getWritableObject();
      default:
        return null;
    }
  }

  /**
   * Returns a new object in the same form as the input for the Writable and Lazy ids, while Java
   * ids other than binary return the very object passed in. Writable ids build a new Writable from
   * the old value, and Lazy ids build a new lazy object from the old one. For example,
   * WRITABLE_INT with an IntWritable holding 3 yields a different IntWritable that also holds 3.
   */
  public Object copyObject(Object o) {
    switch (currClass) {
      case WRITABLE_DOUBLE:
      case WRITABLE_CONSTANT_DOUBLE:
        return o == null || o instanceof NullWritable ? null : new DoubleWritable(((DoubleWritable) o).get());
      case WRITABLE_STRING:
      case WRITABLE_CONSTANT_STRING:
        // new Text(Text) builds a second Text from the source's contents.
        return o == null || o instanceof NullWritable ? null : new Text((Text) o);
      case WRITABLE_INT:
      case WRITABLE_CONSTANT_INT:
        return o == null || o instanceof NullWritable ? null : new IntWritable(((IntWritable) o).get());
      case WRITABLE_LONG:
      case WRITABLE_CONSTANT_LONG:
        return o == null || o instanceof NullWritable ? null : new LongWritable(((LongWritable) o).get());
      case WRITABLE_FLOAT:
      case WRITABLE_CONSTANT_FLOAT:
        return o == null || o instanceof NullWritable ? null : new FloatWritable(((FloatWritable) o).get());
      case WRITABLE_DATE:
      case WRITABLE_CONSTANT_DATE:
        // The date, decimal and interval copies test only for Java null, and pass the source to a
        // constructor taking an object of the same Writable type.
        return o == null ? null : new DateWritable((DateWritable) o);
      case WRITABLE_TIMESTAMP:
      case WRITABLE_CONSTANT_TIMESTAMP:
        return o == null || o instanceof NullWritable ? null  : new TimestampWritable((TimestampWritable) o);
      case WRITABLE_HIVE_DECIMAL:
      case WRITABLE_CONSTANT_HIVE_DECIMAL:
        return o == null ? null : new HiveDecimalWritable((HiveDecimalWritable) o);
      case WRITABLE_INTERVAL_YEAR_MONTH:
      case WRITABLE_CONSTANT_INTERVAL_YEAR_MONTH:
        return o == null ? null : new HiveIntervalYearMonthWritable((HiveIntervalYearMonthWritable) o);
      case WRITABLE_INTERVAL_DAY_TIME:
      case WRITABLE_CONSTANT_INTERVAL_DAY_TIME:
        return o == null ? null : new HiveIntervalDayTimeWritable((HiveIntervalDayTimeWritable) o);
      case WRITABLE_SHORT:
      case WRITABLE_CONSTANT_SHORT:
        return o == null || o instanceof NullWritable ? null : new ShortWritable(((ShortWritable) o).get());
      case WRITABLE_BOOLEAN:
      case WRITABLE_CONSTANT_BOOLEAN:
        return o == null || o instanceof NullWritable ? null : new BooleanWritable(((BooleanWritable) o).get());
      case WRITABLE_BYTE:
      case WRITABLE_CONSTANT_BYTE:
        return o == null || o instanceof NullWritable ? null : new ByteWritable(((ByteWritable) o).get());
      case WRITABLE_BINARY:
      case WRITABLE_CONSTANT_BINARY:
        if (o == null || o instanceof NullWritable){
          return null;
        } else {
          BytesWritable incoming = (BytesWritable) o;
          // Copies only the first getLength() bytes, because the array from getBytes() can be
          // longer than the valid data. For example, a 16-byte backing array that holds 5 valid
          // bytes yields a new 5-byte BytesWritable.
          byte[] bytes = new byte[incoming.getLength()];
          System.arraycopy(incoming.getBytes(), 0, bytes, 0, incoming.getLength());
          return new BytesWritable(bytes);
        }
     // Void carries no data, so the input is returned as it is.
     case WRITABLE_VOID:
        return o;
      case WRITABLE_HIVE_VARCHAR:
      case WRITABLE_CONSTANT_HIVE_VARCHAR:
        // Varchar copying is delegated to the Writable varchar inspector's own copyObject.
        return ((WritableHiveVarcharObjectInspector) currOI).copyObject(o);
      case JAVA_ARRAY:
        return null;
      case JAVA_BINARY: {
        if (null == o) {
          return null;
        }
        byte[] incoming = (byte[]) o;
        // Java binary is the one Java id whose value is copied here: the bytes go into a fresh
        // array of the same length, so an empty array yields a new empty array.
        byte[] outgoing = new byte[incoming.length];
        System.arraycopy(incoming, 0, outgoing, 0, incoming.length);
        return outgoing;
      }
      case JAVA_BOOLEAN:
      case JAVA_BYTE:
      case JAVA_DOUBLE:
      case JAVA_FLOAT:
      case JAVA_INT:
      case JAVA_LONG:
      case JAVA_SHORT:
      case JAVA_VOID:
        // Java primitives, dates, decimals, intervals, varchars, strings and timestamps are not
        // copied; the result is the same reference as o.
        return o;
      case JAVA_DATE:
        return o;
      case JAVA_HIVE_DECIMAL:
        return o;
      case JAVA_HIVE_INTERVAL_YEAR_MONTH:
        return o;
      case JAVA_HIVE_INTERVAL_DAY_TIME:
        return o;
      case JAVA_HIVE_VARCHAR:
        return o;
      case JAVA_STRING:
        return o;
      case JAVA_TIMESTAMP:
        return o;
      case LAZY_BINARY:
        // Each lazy case builds a new lazy object of the same class by passing the old one to its
        // constructor.
        return null == o ? null : new LazyBinary((LazyBinary)o);
      case LAZY_DATE:
        return o == null ? null : new LazyDate((LazyDate) o);
      case LAZY_BOOLEAN:
        return o == null ? null : new LazyBoolean((LazyBoolean) o);
      case LAZY_BYTE:
        return o == null ? null : new LazyByte((LazyByte) o);
      case LAZY_DOUBLE:
        return o == null ? null : new LazyDouble((LazyDouble) o);
      case LAZY_FLOAT:
        return o == null ? null : new LazyFloat((LazyFloat) o);
      case LAZY_HIVE_DECIMAL:
        return o == null ? null : new LazyHiveDecimal((LazyHiveDecimal) o);
      case LAZY_HIVE_INTERVAL_YEAR_MONTH:
        return o == null ? null : new LazyHiveIntervalYearMonth((LazyHiveIntervalYearMonth) o);
      case LAZY_HIVE_INTERVAL_DAY_TIME:
        return o == null ? null : new LazyHiveIntervalDayTime((LazyHiveIntervalDayTime) o);
      case LAZY_HIVE_VARCHAR: {
        if (o == null) {
          return null;
        }
        // LazyHiveVarchar is built from the inspector and then given the source value through
        // setValue, so currOI must be a LazyHiveVarcharObjectInspector.
        LazyHiveVarchar ret = new LazyHiveVarchar((LazyHiveVarcharObjectInspector) currOI);
        ret.setValue((LazyHiveVarchar) o);
        return ret;
      }
      case LAZY_INT:
        return o == null ? null : new LazyInteger((LazyInteger) o);
      case LAZY_LONG:
        return o == null ? null : new LazyLong((LazyLong) o);
      case LAZY_SHORT:
        return o == null ? null : new LazyShort((LazyShort) o);
      case LAZY_STRING:
        return o == null ? null : new LazyString((LazyString) o);
      case LAZY_TIMESTAMP:
        return o == null ? null : new LazyTimestamp((LazyTimestamp) o);
      case LAZY_VOID:
        return o;
      default:
        return null;
    }
  }

  /**
   * Gives the same result as copyAndGetPrimitiveWritableObject. It tests the string, int, double
   * and long ids, plain and constant, with an if chain first and passes every other id on to the
   * switch. For example, WRITABLE_CONSTANT_LONG with a LongWritable holding 5 returns a new
   * LongWritable holding 5 without reaching the switch.
   */
  public Object copyAndGetPrimitiveWritableObjectIfElse(Object o) {
    if (currClass == ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_STRING
     || currClass == ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_CONSTANT_STRING) {
      return o == null || o instanceof NullWritable ? null : new Text((Text) o);
    } else if (currClass == ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_INT
            || currClass == ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_CONSTANT_INT) {
      return o == null || o instanceof NullWritable ? null : new IntWritable(((IntWritable) o).get());
    } else if (currClass == ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_DOUBLE
            || currClass == ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_CONSTANT_DOUBLE) {
      return o == null || o instanceof NullWritable ? null : new DoubleWritable(((DoubleWritable) o).get());
    } else if (currClass == ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_LONG
            || currClass == ObjectInspectorTrait.primitiveObjectInspectorClassNameID.WRITABLE_CONSTANT_LONG) {
      return o == null || o instanceof NullWritable ? null : new LongWritable(((LongWritable) o).get());
    } else {
      // Every id not matched above, including the float, date and lazy ids, takes the full switch.
      return copyAndGetPrimitiveWritableObject(o);
    }
  }

  /**
   * Produces a Writable that is built anew for most ids, whatever the input's form. Writable ids
   * copy as copyObject does, Java ids wrap the value in a new Writable, and Lazy ids copy the lazy
   * object before taking its Writable. The void ids and Java varchar take no copy, and JAVA_ARRAY
   * returns an array rather than a Writable.
   */
  public Object copyAndGetPrimitiveWritableObject(Object o) {
    switch (currClass) {
      case WRITABLE_DOUBLE:
      case WRITABLE_CONSTANT_DOUBLE:
        return o == null || o instanceof NullWritable ? null : new DoubleWritable(((DoubleWritable) o).get());
      case WRITABLE_STRING:
      case WRITABLE_CONSTANT_STRING:
        return o == null || o instanceof NullWritable ? null : new Text((Text) o);
      case WRITABLE_INT:
      case WRITABLE_CONSTANT_INT:
        return o == null || o instanceof NullWritable ? null : new IntWritable(((IntWritable) o).get());
      case WRITABLE_LONG:
      case WRITABLE_CONSTANT_LONG:
        return o == null || o instanceof NullWritable ? null : new LongWritable(((LongWritable) o).get());
      case WRITABLE_FLOAT:
      case WRITABLE_CONSTANT_FLOAT:
        return o == null || o instanceof NullWritable ? null : new FloatWritable(((FloatWritable) o).get());
      case WRITABLE_DATE:
      case WRITABLE_CONSTANT_DATE:
        return o == null ? null : new DateWritable((DateWritable) o);
      case WRITABLE_TIMESTAMP:
      case WRITABLE_CONSTANT_TIMESTAMP:
        return o == null || o instanceof NullWritable ? null  : new TimestampWritable((TimestampWritable) o);
      case WRITABLE_HIVE_DECIMAL:
      case WRITABLE_CONSTANT_HIVE_DECIMAL:
        return o == null ? null : new HiveDecimalWritable((HiveDecimalWritable) o);
      case WRITABLE_INTERVAL_YEAR_MONTH:
      case WRITABLE_CONSTANT_INTERVAL_YEAR_MONTH:
        return o == null ? null : new HiveIntervalYearMonthWritable((HiveIntervalYearMonthWritable) o);
      case WRITABLE_INTERVAL_DAY_TIME:
      case WRITABLE_CONSTANT_INTERVAL_DAY_TIME:
        return o == null ? null : new HiveIntervalDayTimeWritable((HiveIntervalDayTimeWritable) o);
      case WRITABLE_SHORT:
      case WRITABLE_CONSTANT_SHORT:
        return o == null || o instanceof NullWritable ? null : new ShortWritable(((ShortWritable) o).get());
      case WRITABLE_BOOLEAN:
      case WRITABLE_CONSTANT_BOOLEAN:
        return o == null || o instanceof NullWritable ? null : new BooleanWritable(((BooleanWritable) o).get());
      case WRITABLE_BYTE:
      case WRITABLE_CONSTANT_BYTE:
        return o == null || o instanceof NullWritable ? null : new ByteWritable(((ByteWritable) o).get());
      case WRITABLE_BINARY:
      case WRITABLE_CONSTANT_BINARY:
        if (o == null || o instanceof NullWritable){
          return null;
        } else {
          BytesWritable incoming = (BytesWritable) o;
          byte[] bytes = new byte[incoming.getLength()];
          System.arraycopy(incoming.getBytes(), 0, bytes, 0, incoming.getLength());
          return new BytesWritable(bytes);
        }
      case WRITABLE_VOID:
        return o;
      case WRITABLE_HIVE_VARCHAR:
      case WRITABLE_CONSTANT_HIVE_VARCHAR:
        // The varchar inspector first copies the value, and that copy is then turned into its
        // Writable form.
        return ((WritableHiveVarcharObjectInspector) currOI).getPrimitiveWritableObject( ((WritableHiveVarcharObjectInspector) currOI).copyObject(o));
      case JAVA_ARRAY:
        // A Java array is cloned shallowly, so the new array holds the same element references.
        return o == null ? null : ((Object[]) o).clone();
      case JAVA_BINARY: {
        if (null == o) {
          return null;
        }
        byte[] incoming = (byte[]) o;
        byte[] outgoing = new byte[incoming.length];
        System.arraycopy(incoming, 0, outgoing, 0, incoming.length);
        // The copied bytes are wrapped in a BytesWritable, so the result is a Writable, unlike
        // copyObject, which returns the bare byte[].
        return new BytesWritable(outgoing);
      }
      case JAVA_BOOLEAN:
        return o == null ? null : new BooleanWritable(((Boolean) o).booleanValue());
      case JAVA_BYTE:
        return o == null ? null : new ByteWritable(((Byte) o).byteValue());
      case JAVA_DOUBLE:
        return o == null ? null : new DoubleWritable(((Double) o).doubleValue());
      case JAVA_FLOAT:
        return o == null ? null : new FloatWritable(((Float) o).floatValue());
      case JAVA_INT:
        return o == null ? null : new IntWritable(((Integer) o).intValue());
      case JAVA_LONG:
        return o == null ? null : new LongWritable(((Long) o).longValue());
      case JAVA_SHORT:
        return o == null ? null : new ShortWritable(((Short) o).shortValue());
      case JAVA_VOID:
        // As in getPrimitiveWritableObject, void yields the shared NullWritable for any input.
        return NullWritable.get();
      case JAVA_DATE:
        return o == null ? null : new DateWritable((HiveDate) o);
      case JAVA_HIVE_DECIMAL: {
        if (o == null) {
          return null;
        }
        if (o instanceof String) {
          try {
            o = HiveDecimal.create((String) o);
          } catch (NumberFormatException e) {
            return null;
          }
        }
        return new HiveDecimalWritable((HiveDecimal) o);
      }
      case JAVA_HIVE_INTERVAL_YEAR_MONTH:
        return o == null ? null : new HiveIntervalYearMonthWritable((HiveIntervalYearMonth) o);
      case JAVA_HIVE_INTERVAL_DAY_TIME:
        return o == null ? null : new HiveIntervalDayTimeWritable((HiveIntervalDayTime) o);
      case JAVA_HIVE_VARCHAR:
        // No separate copy step is taken for Java varchar; the inspector's conversion alone
        // supplies the Writable.
        return ((JavaHiveVarcharObjectInspector) currOI).getPrimitiveWritableObject(o);
      case JAVA_STRING:
        return o == null ? null : new Text(o.toString());
      case JAVA_TIMESTAMP:
        return o == null ? null : new TimestampWritable((Timestamp) o);
      case LAZY_BINARY:
        // Each lazy value is first copied into a new lazy object, and the Writable of that copy is
        // returned rather than the source's.
        return null == o ? null : new LazyBinary((LazyBinary)o).getWritableObject();
      case LAZY_DATE:
        return o == null ? null : new LazyDate((LazyDate) o).getWritableObject();
      case LAZY_BOOLEAN:
        return o == null ? null : new LazyBoolean((LazyBoolean) o).getWritableObject();
      case LAZY_BYTE:
        return o == null ? null : new LazyByte((LazyByte) o).getWritableObject();
      case LAZY_DOUBLE:
        return o == null ? null : new LazyDouble((LazyDouble) o).getWritableObject();
      case LAZY_FLOAT:
        return o == null ? null : new LazyFloat((LazyFloat) o).getWritableObject();
      case LAZY_HIVE_DECIMAL:
        return o == null ? null : new LazyHiveDecimal((LazyHiveDecimal) o).getWritableObject();
      case LAZY_HIVE_INTERVAL_YEAR_MONTH:
        return o == null ? null : new LazyHiveIntervalYearMonth((LazyHiveIntervalYearMonth) o).getWritableObject();
      case LAZY_HIVE_INTERVAL_DAY_TIME:
        return o == null ? null : new LazyHiveIntervalDayTime((LazyHiveIntervalDayTime) o).getWritableObject();
      case LAZY_HIVE_VARCHAR: {
        if (o == null) {
          return null;
        }
        // Built from the inspector and filled through setValue, as in copyObject, then unwrapped
        // to its Writable.
        LazyHiveVarchar ret = new LazyHiveVarchar((LazyHiveVarcharObjectInspector) currOI);
        ret.setValue((LazyHiveVarchar) o);
        return ret.getWritableObject();
      }
      case LAZY_INT:
        return o == null ? null : new LazyInteger((LazyInteger) o).getWritableObject();
      case LAZY_LONG:
        return o == null ? null : new LazyLong((LazyLong) o).getWritableObject();
      case LAZY_SHORT:
        return o == null ? null : new LazyShort((LazyShort) o).getWritableObject();
      case LAZY_STRING:
        return o == null ? null : new LazyString((LazyString) o).getWritableObject();
      case LAZY_TIMESTAMP:
        return o == null ? null : new LazyTimestamp((LazyTimestamp) o).getWritableObject();
      case LAZY_VOID:
        // Lazy void is not copied; its Writable is returned cast to NullWritable, as in
        // getPrimitiveWritableObject.
        return o == null ? null : (NullWritable) ((LazyPrimitive<?,?>) o).getWritableObject();
      default:
        return null;
    }
  }
}
