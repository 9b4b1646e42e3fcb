package com.fenrovel.component.provider;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.DataFormatter;
import com.fenrovel.xml.vtd.IParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

/**
 * The document module: named xml documents and their parsers.
 */
public interface XmlParserProvider extends IModuleProvider {
    public DataAccessor getDataSet(String name);

    public DataAccessor getDataEntry(String name, String param);

    public boolean saveDataEntry(String name, String param, DataAccessor accessor);

    public String getDataValue(String name);

    public IParser parseXml(byte[] buf) throws VTDNavParserException;

    public DataFormatter getDataStore();

    public IParser parseXmlFile(String path) throws VTDNavParserException;
}
