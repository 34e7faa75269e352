/*
 * Copies rows described by a StructObjectInspector whose fields are all primitive into flat Object
 * arrays, converting each field value with a per-field converter object. The first call to copy
 * runs initContext, which builds cached per-field metadata: categories, inspectors, converters and
 * writable preference. It builds this once for a plain struct, or once per member of a
 * UnionStructObjectInspector, and later calls reuse it until reset clears the singleton cache.
 * Plain structs go through the copyFields overload that can fill a caller's array; union rows go
 * through the index overload, producing one field array per member. An optional debug mode sums
 * nanosecond timings and logs their averages periodically.
 */
package org.apache.hadoop.hive.serde2.objectinspector;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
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
import org.apache.hadoop.hive.serde2.lazy.LazyInteger;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.lazy.LazyPrimitive;
import org.apache.hadoop.hive.serde2.lazy.LazyShort;
import org.apache.hadoop.hive.serde2.lazy.LazyString;
import org.apache.hadoop.hive.serde2.lazy.LazyTimestamp;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector.Category;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorTrait.primitiveObjectInspectorClassNameID;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorVirtualCallFactory;
import org.apache.hadoop.io.BooleanWritable;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.FloatWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;

public class FastStructCloneFactory {
  /**
   * Per-struct cache filled by setSingletonStructProperties. The arrays are parallel and indexed
   * by field position, so slot i of each describes the i-th entry of getAllStructFieldRefs. As a
   * non-static inner class, each instance is tied to its enclosing factory.
   */
  private class FastStructProperties {
    public StructObjectInspector fastStructSerdeObj = null;
    public Category fastStructCategory = null;
    public Category[] fastCategory = null;
    public PrimitiveObjectInspector[] fastOIs = null;
    public ObjectInspectorVirtualCallFactory[] primitiveFactories = null;
    public primitiveObjectInspectorClassNameID[] currOIClass = null;
    /**
     * When true the field is copied through copyAndGetPrimitiveWritableObject; otherwise each
     * copyFields overload takes its own non-writable path.
     */
    public boolean[] preferredWritable = null;
  }

  public static final Log LOG = LogFactory.getLog(FastStructCloneFactory.class.getName());
  //control fast serde optimization
  private boolean fastSerde = false;

  /**
   * Chooses between the single cached struct and the per-member list in unionStruct. initContext
   * turns it off for union inspectors and reset turns it back on.
   */
  private boolean singletonMode = true;
  private boolean skipCopyMode = false;

  //for calculate the avg time component
  private boolean debugMode = false;
  /**
   * Running count of copies and sums of nanosecond durations since the last report; timerAnalyzer
   * divides the sums and then zeroes them.
   */
  private long numberCopy = 0;
  private double copyFieldAvgTime = 0;
  private double getPrimitiveAvgTime = 0;
  private double getFieldListAvgTime = 0;

  FastStructProperties singletonStruct = new FastStructProperties();

  /**
   * One cache per union member, in the order returned by getUnionObjectInspectors. It is built and
   * read only when singletonMode is false.
   */
  List<FastStructProperties> unionStruct = null;

  public FastStructCloneFactory() {
    fastSerde = false;
  }

  /**
   * debugMode is fixed at construction and switches on the timing code in copy and in the
   * reusable-array copyFields.
   */
  public FastStructCloneFactory(boolean debugMode) {
    fastSerde = false;
    this.debugMode = debugMode;
  }

  public boolean isSkipCopyMode() {
    return skipCopyMode;
  }

  public void setSkipCopyMode(boolean skipCopyMode) {
    this.skipCopyMode = skipCopyMode;
  }

  /**
   * Clears the singleton cache and returns to singleton mode, so the next copy rebuilds metadata
   * for whatever inspector it receives. unionStruct is left untouched here and is replaced on the
   * next union initialisation.
   */
  public void reset() {
    fastSerde = false;
    singletonMode = true;
    singletonStruct.fastStructSerdeObj = null;
    singletonStruct.fastStructCategory = null;
    singletonStruct.fastCategory = null;
    singletonStruct.fastOIs = null;
    singletonStruct.primitiveFactories = null;
    singletonStruct.currOIClass = null;
    singletonStruct.preferredWritable = null;
  }

  /**
   * Counts copies and, every 100 * 1024 = 102400 calls, logs each accumulated time divided by
   * numberCopy + 1, which is 102401 at that moment. It then zeroes the counter and the sums, so
   * each report covers one window of calls.
   */
  public void timerAnalyzer() {
    numberCopy++;
    if (numberCopy % (100 * 1024) == 0) {
      LOG.info("copyFields function averagely costs "
          + copyFieldAvgTime / (numberCopy + 1) + " nanos ");
      LOG.info("copyAndGetPrimitive function averagely costs "
          + getPrimitiveAvgTime / (numberCopy + 1) + " nanos ");
      LOG.info("getAllFieldDataAsList function averagely costs "
          + getFieldListAvgTime / (numberCopy + 1) + " nanos ");
      numberCopy = 0;
      copyFieldAvgTime = 0;
      getPrimitiveAvgTime = 0;
      getFieldListAvgTime = 0;
    }
  }

  /**
   * Returns null when any field in the inspector is not primitive. For a plain struct with a
   * non-null row, the result is fastDatas itself when that array is non-null. For a union,
   * fastDatas is ignored and output slot i holds the field array for member i, built from
   * ((Object[]) row)[i].
   */
  public Object[] copy(Object row, StructObjectInspector objOI, Object[] fastDatas) {
    initContext(objOI);
    if (debugMode) {
      timerAnalyzer();
    }

    if (!fastSerde) {
      return null;
    }
    if (singletonMode) {
      Object[] value = copyFields(singletonStruct, row, fastDatas);
      return value;
    } else {
      Object[] output = new Object[unionStruct.size()];
      for (int i = 0; i < output.length; i++) {
        output[i] = copyFields(unionStruct.get(i), row, i);
        if (!fastSerde) {
          return null;
        }
      }
      return output;
    }
  }

  /**
   * Fills struct in place from the inspector's field list and returns that same object. Every
   * array is sized to the field count before the loop. On the first non-primitive field it clears
   * fastSerde and stops, leaving that slot and all later ones null. Example: fields (int, map,
   * string) fill index 0 only.
   */
  private FastStructProperties setSingletonStructProperties(
      StructObjectInspector singletonObjOI, FastStructProperties struct) {
    struct.fastStructSerdeObj = singletonObjOI;
    struct.fastStructCategory = singletonObjOI.getCategory();
    struct.fastCategory =
        new Category[struct.fastStructSerdeObj.getAllStructFieldRefs().size()];
    struct.fastOIs =
        new PrimitiveObjectInspector[struct.fastStructSerdeObj.getAllStructFieldRefs().size()];
    struct.primitiveFactories = new ObjectInspectorVirtualCallFactory[struct.fastCategory.length];
    struct.currOIClass =
        new primitiveObjectInspectorClassNameID[struct.fastCategory.length];
    struct.preferredWritable = new boolean[struct.fastCategory.length];

    int i = 0;
    for (StructField sf : struct.fastStructSerdeObj.getAllStructFieldRefs()) {
      if (sf.getFieldObjectInspector().getCategory() != Category.PRIMITIVE) {
        fastSerde = false;
        break;
      }
      struct.fastCategory[i] = sf.getFieldObjectInspector().getCategory();
      struct.fastOIs[i] = (PrimitiveObjectInspector) sf.getFieldObjectInspector();
      // One converter per field is created here and reused for every row copied while this cache
      // lives.
      struct.primitiveFactories[i] =
          new ObjectInspectorVirtualCallFactory((PrimitiveObjectInspector) sf
              .getFieldObjectInspector());
      struct.currOIClass[i] =
          ((PrimitiveObjectInspector) sf.getFieldObjectInspector()).getCurrClass();
      struct.preferredWritable[i] =
          ((PrimitiveObjectInspector) sf.getFieldObjectInspector()).preferWritable();
      i++;
    }
    return struct;
  }

  /**
   * Does nothing once fastSerde is true, so metadata is built on the first copy and reused
   * afterwards. fastSerde is set before building so that setSingletonStructProperties can turn it
   * back off. Each union member inspector is cast to StructObjectInspector, so members must be
   * structs.
   */
  private void initContext(StructObjectInspector objOI) {
    if (fastSerde) {
      return;
    }
    fastSerde = true;
    if (objOI instanceof UnionStructObjectInspector) {
      singletonMode = false;
      int size = ((UnionStructObjectInspector) objOI).getUnionObjectInspectors().size();
      unionStruct = new ArrayList<FastStructProperties>(size);
      for (int i = 0; i < size; i++) {
        FastStructProperties element = new FastStructProperties();
        element =
            setSingletonStructProperties(
                (StructObjectInspector) ((UnionStructObjectInspector) objOI)
                    .getUnionObjectInspectors().get(i), element);
        unionStruct.add(element);
      }
    } else {
      // The existing singletonStruct instance is refilled rather than replaced.
      singletonStruct = setSingletonStructProperties(objOI, singletonStruct);
    }
  }

  /*
   * When reuseArray is non-null it is filled in place instead of allocating a new array.
   */
  public Object[] copyFields(FastStructProperties curStruct, Object row, Object[] reuseArray) {
    // Returns null for a null row or when the cached category is not STRUCT. Only this category
    // check uses curStruct; the field count, value list, converters and writable flags all come
    // from singletonStruct.
    if (!(row == null) && (curStruct.fastStructCategory == Category.STRUCT)) {
      long copyFieldsStart = 0;
      long currAvgTime = 0;
      if (debugMode) {
        copyFieldsStart = System.nanoTime();
      }
      Object[] fastDatas = null;
      // Without a caller array, a new one is sized by the singleton field count. A supplied array
      // is overwritten slot by slot, and its own length bounds the loop.
      if (reuseArray == null) {
        fastDatas = new Object[singletonStruct.fastStructSerdeObj.getAllStructFieldRefs().size()];
      } else {
        fastDatas = reuseArray;
      }
      long fieldListStart = 0;
      if (debugMode) {
        fieldListStart = System.nanoTime();
      }
      // All field values are fetched in one call and then read by position; a null list makes
      // every slot null.
      List<Object> valueList = singletonStruct.fastStructSerdeObj.getStructFieldsDataAsList(row);
      if (debugMode) {
        getFieldListAvgTime += System.nanoTime() - fieldListStart;
      }
      for (int i = 0; i < fastDatas.length; i++) {
        if (reuseArray == null) {
          fastDatas[i] = null;
        }
        Object result = null;
        switch (singletonStruct.fastCategory[i]) {
          case PRIMITIVE:
            Object o = (valueList != null) ? valueList.get(i) : null;

            // Both a Java null and a NullWritable become null in the output without the converter
            // being called.
            if (o != null && !(o instanceof NullWritable)) {
              // Writable-preferring fields get a copied Writable, and only this path is timed into
              // getPrimitiveAvgTime. Other fields get the converter's Java object for the value.
              if (singletonStruct.preferredWritable[i]) {
                long primitiveStart = 0;
                if (debugMode) {
                  primitiveStart = System.nanoTime();
                }
                result =
                    singletonStruct.primitiveFactories[i].copyAndGetPrimitiveWritableObject(o);
                if (debugMode) {
                  currAvgTime += System.nanoTime() - primitiveStart;
                }
              } else {
                result = singletonStruct.primitiveFactories[i].getPrimitiveJavaObject(o);
              }
            } else {
              result = null;
            }
            break;
          default:
            throw new RuntimeException(
                "Only support ORC and memory table in vector mode, please set ngmr.o4.join=false");
        }
        fastDatas[i] = result;
      }
      // Timings are only accumulated here; timerAnalyzer, called from copy, reports and resets
      // them.
      if (debugMode) {
        copyFieldAvgTime += System.nanoTime() - copyFieldsStart;
        getPrimitiveAvgTime += currAvgTime;
      }
      return fastDatas;
    } else {
      // row is null or not a struct
      return null;
    }
  }

  /*
   * Copies the fields of the arrayIndex-th element of a union row into a new array.
   */
  public Object[] copyFields(FastStructProperties curStruct, Object row, int arrayIndex) {
    // This overload reads everything from curStruct and always allocates a fresh array. It casts
    // row to Object[] and uses the element at arrayIndex as the struct for this member. Field
    // values reach the converter without a null or NullWritable check.
    if (!(row == null) && (curStruct.fastStructCategory == Category.STRUCT)) {
      Object[] fastDatas =
          new Object[curStruct.fastStructSerdeObj.getAllStructFieldRefs().size()];
      for (int i = 0; i < fastDatas.length; i++) {
        Object result = null;
        switch (curStruct.fastCategory[i]) {
          case PRIMITIVE:
            StructField f = curStruct.fastStructSerdeObj.getAllStructFieldRefs().get(i);
            // Each field is looked up through its StructField reference, one call per field,
            // rather than fetched as a list.
            Object o =
                curStruct.fastStructSerdeObj.getStructFieldData(((Object[]) row)[arrayIndex], f);
            if (curStruct.preferredWritable[i]) {
              result =
                  curStruct.primitiveFactories[i].copyAndGetPrimitiveWritableObject(o);
            } else {
              // For Java-preferring fields the value is first duplicated with copyObject, and the
              // writable form is then taken from that copy.
              result =
                  curStruct.primitiveFactories[i]
                      .getPrimitiveWritableObject(curStruct.primitiveFactories[i]
                          .copyObject(o));
            }
            break;
          default:
            throw new RuntimeException(
                "Only support ORC and memory table in vector mode, please set ngmr.o4.join=false");
        }
        fastDatas[i] = result;
      }
      return fastDatas;
    } else {
      // row is null or not a struct
      return null;
    }
  }

  /**
   * Converts o, whose kind is given by currClass, into a Writable. For string, double, int, long,
   * float, short, date and boolean writables, a non-null OldData is reused by setting its value
   * from o and is returned; otherwise a new object is built. Java kinds are wrapped in the
   * matching Writable. Lazy kinds are duplicated with their copy constructor before
   * getWritableObject is called. Kinds not listed return null.
   */
  public Object copyAndGetPrimitiveWritableObject(primitiveObjectInspectorClassNameID currClass,
      Object o, Object OldData) {
    switch (currClass) {

      case WRITABLE_STRING:
      case WRITABLE_CONSTANT_STRING:
        if (OldData != null) {
          ((Text) OldData).set((Text) o);
        } else {
          OldData = new Text((Text) o);
        }
        return OldData;
      case WRITABLE_DOUBLE:
      case WRITABLE_CONSTANT_DOUBLE:
        if (OldData != null) {
          ((DoubleWritable) OldData).set(((DoubleWritable) o).get());
        } else {
          OldData = new DoubleWritable(((DoubleWritable) o).get());
        }
        return OldData;
      case WRITABLE_INT:
      case WRITABLE_CONSTANT_INT:
        if (OldData != null) {
          ((IntWritable) OldData).set(((IntWritable) o).get());
        } else {
          OldData = new IntWritable(((IntWritable) o).get());
        }
        return OldData;
      case WRITABLE_LONG:
      case WRITABLE_CONSTANT_LONG:
        if (OldData != null) {
          ((LongWritable) OldData).set(((LongWritable) o).get());
        } else {
          OldData = new LongWritable(((LongWritable) o).get());
        }
        return OldData;
      case WRITABLE_FLOAT:
      case WRITABLE_CONSTANT_FLOAT:
        if (OldData != null) {
          ((FloatWritable) OldData).set(((FloatWritable) o).get());
        } else {
          OldData = new FloatWritable(((FloatWritable) o).get());
        }
        return OldData;
      case WRITABLE_SHORT:
      case WRITABLE_CONSTANT_SHORT:
        if (OldData != null) {
          ((ShortWritable) OldData).set(((ShortWritable) o).get());
        } else {
          OldData = new ShortWritable(((ShortWritable) o).get());
        }
        return OldData;
      case WRITABLE_DATE:
      case WRITABLE_CONSTANT_DATE:
        if (OldData != null) {
          ((DateWritable) OldData).set((DateWritable) o);
        } else {
          OldData = new DateWritable((DateWritable) o);
        }
        return OldData;
      case WRITABLE_TIMESTAMP:
      case WRITABLE_CONSTANT_TIMESTAMP:
        // Timestamp, decimal, interval and byte writables are always built new and never written
        // into OldData.
        return (o == null || o instanceof NullWritable) ? null : new TimestampWritable(
            (TimestampWritable) o);
      case WRITABLE_HIVE_DECIMAL:
      case WRITABLE_CONSTANT_HIVE_DECIMAL:
        return (o == null) ? null : new HiveDecimalWritable((HiveDecimalWritable) o);
      case WRITABLE_INTERVAL_YEAR_MONTH:
      case WRITABLE_CONSTANT_INTERVAL_YEAR_MONTH:
        return (o == null) ? null
            : new HiveIntervalYearMonthWritable((HiveIntervalYearMonthWritable) o);
      case WRITABLE_BINARY:
      case WRITABLE_CONSTANT_BINARY:
        if (o == null || o instanceof NullWritable) {
          return null;
        }
        // Only the first getLength() bytes are copied, because the array from getBytes may be
        // longer than the valid data. The new array keeps the result independent of the incoming
        // buffer.
        BytesWritable incoming = (BytesWritable) o;
        byte[] bytes = new byte[incoming.getLength()];
        System.arraycopy(incoming.getBytes(), 0, bytes, 0, incoming.getLength());
        return new BytesWritable(bytes);
      case WRITABLE_BOOLEAN:
      case WRITABLE_CONSTANT_BOOLEAN:
        if (OldData != null) {
          ((BooleanWritable) OldData).set(((BooleanWritable) o).get());
        } else {
          OldData = new BooleanWritable(((BooleanWritable) o).get());
        }
        return OldData;
      case WRITABLE_BYTE:
      case WRITABLE_CONSTANT_BYTE:
        return (o == null || o instanceof NullWritable) ? null : new ByteWritable(
            ((ByteWritable) o).get());
      case WRITABLE_HIVE_VARCHAR:
      case WRITABLE_CONSTANT_HIVE_VARCHAR:
        return (o == null) ? null : null;
      case WRITABLE_VOID:
        // A void writable is returned as given, without copying.
        return (o);
      case JAVA_ARRAY:
        // clone is shallow: the new array holds the same element references.
        return (o == null) ? null : ((Object[]) o).clone();
      case JAVA_BINARY:{
        if (null == o) {
          return null;
        }
        // The byte array is duplicated before wrapping, so the returned BytesWritable does not
        // share storage with the caller's array.
        byte[] incoming1 = (byte[]) o;
        byte[] outgoing = new byte[incoming1.length];
        System.arraycopy(incoming1, 0, outgoing, 0, incoming1.length);
        return new BytesWritable(outgoing);
      }
      case JAVA_BOOLEAN:
        return (o == null) ? null : new BooleanWritable((Boolean) o);
      case JAVA_BYTE:
        return (o == null) ? null : new ByteWritable((Byte) o);
      case JAVA_DATE:
        return (o == null) ? null : new DateWritable((HiveDate) o);
      case JAVA_DOUBLE:
        return (o == null) ? null : new DoubleWritable((Double) o);
      case JAVA_FLOAT:
        return (o == null) ? null : new FloatWritable((Float) o);
      case JAVA_HIVE_DECIMAL:
        if (o == null) {
          return null;
        }
        // A decimal given as a String is parsed first; text that does not parse yields null
        // instead of propagating the exception.
        if (o instanceof String) {
          try {
            o = HiveDecimal.create((String) o);
          } catch (NumberFormatException e) {
            return null;
          }
        }
        return new HiveDecimalWritable((HiveDecimal) o);
      case JAVA_HIVE_INTERVAL_YEAR_MONTH:
        return (o == null) ? null : new HiveIntervalYearMonthWritable((HiveIntervalYearMonth) o);
      case JAVA_HIVE_INTERVAL_DAY_TIME:
        return (o == null) ? null : new HiveIntervalDayTimeWritable((HiveIntervalDayTime) o);
      case JAVA_HIVE_VARCHAR:
        return (o == null) ? null : null;
      case JAVA_INT:
        return (o == null) ? null : new IntWritable((Integer) o);
      case JAVA_LONG:
        return (o == null) ? null : new LongWritable((Long) o);
      case JAVA_SHORT:
        return (o == null) ? null : new ShortWritable((Short) o);
      case JAVA_STRING:
        // Any object is accepted here, and its toString text is stored.
        return (o == null) ? null : new Text(o.toString());
      case JAVA_TIMESTAMP:
        return (o == null) ? null : new TimestampWritable((Timestamp) o);
      case JAVA_VOID:
        // Always returns the shared NullWritable instance, whatever o is.
        return NullWritable.get();
      case LAZY_BINARY:
        // The lazy value is duplicated first, so the returned writable comes from the copy rather
        // than from o.
        return ((null == o)) ? null : new LazyBinary((LazyBinary) o)
            .getWritableObject();
      case LAZY_STRING:
        return (o == null) ? null : new LazyString((LazyString) o).getWritableObject();
      case LAZY_BOOLEAN:
        return (o == null) ? null : new LazyBoolean((LazyBoolean) o)
            .getWritableObject();
      case LAZY_BYTE:
        return (o == null) ? null : new LazyByte((LazyByte) o).getWritableObject();
      case LAZY_DATE:
        return (o == null) ? null : new LazyDate((LazyDate) o).getWritableObject();
      case LAZY_DOUBLE:
        return (o == null) ? null : new LazyDouble((LazyDouble) o)
            .getWritableObject();
      case LAZY_FLOAT:
        return (o == null) ? null : new LazyFloat((LazyFloat) o).getWritableObject();
      case LAZY_HIVE_DECIMAL:
        return (o == null) ? null : new LazyHiveDecimal((LazyHiveDecimal) o).getWritableObject();
      case LAZY_HIVE_INTERVAL_YEAR_MONTH:
        return (o == null) ? null : new LazyHiveIntervalYearMonth((LazyHiveIntervalYearMonth) o)
            .getWritableObject();
      case LAZY_HIVE_INTERVAL_DAY_TIME:
        return (o == null) ? null : new LazyHiveIntervalDayTime((LazyHiveIntervalDayTime) o)
            .getWritableObject();
      case LAZY_HIVE_VARCHAR:
        return (o == null) ? null : null;
      case LAZY_INT:
        return (o == null) ? null : new LazyInteger((LazyInteger) o)
            .getWritableObject();
      case LAZY_LONG:
        return (o == null) ? null : new LazyLong((LazyLong) o).getWritableObject();
      case LAZY_SHORT:
        return (o == null) ? null : new LazyShort((LazyShort) o)
            .getWritableObject();
      case LAZY_TIMESTAMP:
        return (o == null) ? null : new LazyTimestamp((LazyTimestamp) o).getWritableObject();
      case LAZY_VOID:
        // A lazy void returns o's own writable, cast to NullWritable, without copying.
        return (o == null) ? null : (NullWritable) ((LazyPrimitive) o).getWritableObject();
      default:
        return null;
    }
  }

}
