/*
 * XStream converter that writes a java.util.Date as DateHelper.dateToStrLong's text with its space
 * turned into 'T', and reads such text back with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.np.sz.util;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateConverter implements Converter {

    @SuppressWarnings("rawtypes")
    public boolean canConvert(Class type) {
        // Exact class match, so Date subclasses such as java.sql.Timestamp are not handled by this
        // converter.
        return Date.class == type;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

        // A new calendar holds the current time, so a null source is written as the moment of
        // marshalling.
        GregorianCalendar calendar = new GregorianCalendar();
        if (source != null) {
            calendar.setTime((Date) source);
        }

        Date date = calendar.getTime();
        String strDate = DateHelper.dateToStrLong(date);
        strDate = strDate.replace(' ', 'T');

        // 进行转换
        writer.setValue(strDate);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

        // 内存中讲string转化成date
        GregorianCalendar calendar = new GregorianCalendar();
        // Reads marshal's 'T' between date and time as well as a space. Unparseable text is
        // printed, and the current time is returned in its place.
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            calendar.setTime(dateFm.parse(reader.getValue().replace('T', ' ')));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTime();
    }
}
