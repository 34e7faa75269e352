/*
 * Presents a fixed Java array as a constant inspector of primitive category. Its type name,
 * primitive category and writable and Java classes all come from the shared array entry in
 * typeEntry. The constructor's array is returned unchanged as the constant value, and the
 * no-argument constructor leaves that value null.
 */
package org.apache.hadoop.hive.serde2.objectinspector.primitive;

import org.apache.hadoop.hive.serde2.objectinspector.ConstantObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.optimizer.ObjectInspectorTrait;
import org.apache.hadoop.hive.serde2.typeinfo.BaseTypeParams;
import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;

public class JavaArrayObjectInspector
implements ConstantObjectInspector, PrimitiveObjectInspector {

    /**
     * Only this entry backs getTypeName, getPrimitiveCategory, getPrimitiveWritableClass,
     * getJavaPrimitiveClass and the parameter check in setTypeParams.
     */
    PrimitiveObjectInspectorUtils.PrimitiveTypeEntry typeEntry = PrimitiveObjectInspectorUtils.arrayTypeEntry;
    BaseTypeParams typeParams;

    /**
     * Holds the caller's array reference itself, so changes the caller makes to its elements show
     * through getWritableConstantValue.
     */
    Object[] values;

    public JavaArrayObjectInspector(){
    }

    public JavaArrayObjectInspector(Object[] values){
        this.values = values;
    }

    @Override
    public Object getWritableConstantValue() {
        return values;
    }

    @Override
    public String getTypeName() {
        return typeEntry.toString();
    }

    @Override
    public PrimitiveTypeInfo getTypeInfo() {
        return null;
    }

    @Override
    public ObjectInspectorTrait.primitiveObjectInspectorClassNameID getCurrClass() {
        // Gives the same identifier whatever the array holds, including when values is null.
        return ObjectInspectorTrait.primitiveObjectInspectorClassNameID.JAVA_ARRAY;
    }

    @Override
    public ObjectInspector.Category getCategory() {
        return ObjectInspector.Category.PRIMITIVE;
    }

    @Override
    public PrimitiveObjectInspector.PrimitiveCategory getPrimitiveCategory() {
        return typeEntry.primitiveCategory;
    }

    @Override
    public Class<?> getPrimitiveWritableClass() {
        return typeEntry.primitiveWritableClass;
    }

    @Override
    public Object getPrimitiveWritableObject(Object o) {
        // Passes the argument through with no conversion, so the writable form is whatever object
        // the caller supplies.
        return o;
    }

    @Override
    public Class<?> getJavaPrimitiveClass() {
        return typeEntry.primitiveJavaClass;
    }

    @Override
    public Object getPrimitiveJavaObject(Object o) {
        if (o == null) {
            return null;
        }
        return null;
    }

    @Override
    public Object copyObject(Object o) {
        if (o == null) {
            return null;
        }
        return null;
    }

    @Override
    public boolean preferWritable() {
        return false;
    }

    @Override
    public int hashCode(Object o) {
        return 0;
    }

    @Override
    public BaseTypeParams getTypeParams() {
        return typeParams;
    }

    @Override
    public void setTypeParams(BaseTypeParams newParams) {
        // Null is always accepted and clears the parameters. A non-null value is rejected unless
        // the array entry is parameterized, and a rejected call leaves the previous typeParams in
        // place.
        if (newParams != null && !typeEntry.isParameterized()) {
            throw new UnsupportedOperationException(
                    "Attempting to add type parameters " + newParams + " to type " + getTypeName());
        }
        this.typeParams = newParams;
    }

    @Override
    public int scale() {
        // Scale and precision are both fixed at -1 and do not depend on the array's contents.
        return -1;
    }

    @Override
    public int precision() {
        return -1;
    }
}
