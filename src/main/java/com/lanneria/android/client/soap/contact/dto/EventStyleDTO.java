/*
 * Maps an event style (two nested ResourceId values, a flag and a text) to and from a ksoap2
 * SoapObject. saveToSoapObject writes the parent's properties first, then each non-null field, and
 * puts each ResourceId in a child element of its own. loadFromSoapObject runs the parent load,
 * then scans every property of the given object and sets the field whose element name matches.
 * Null fields are left out on save. A property that is absent from the input leaves the matching
 * field unchanged on load.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class EventStyleDTO extends MindDTO {

    //-----------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------

    /**
     * Умолчальный конструктор
     */
    public EventStyleDTO(){
    }

    /**
     * Конструктор со всеми свойствами
     */
    public EventStyleDTO(ResourceId eventLogo, ResourceId frameLogo, Boolean
            useInfoBlock, String infoBlockContent) {
        // Fields are stored as given, and any of them may be null; null ones are skipped by
        // saveToSoapObject.
        mEventLogo = eventLogo;
        mFrameLogo = frameLogo;
        mUseInfoBlock = useInfoBlock;
        mInfoBlockContent = infoBlockContent;
    }

    /**
     * Идентификатор логотипа
     */
    public ResourceId mEventLogo;

    /**
     * Идентификатор рамки
     */
    public ResourceId mFrameLogo;

    /**
     * Использовать ли информационный блок
     */
    public Boolean mUseInfoBlock;

    /**
     * Содержимое блока
     */
    public String mInfoBlockContent;

    //-----------------------------------------------------------------
    // Overrides
    //-----------------------------------------------------------------

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        // The parent's properties go first, so they come before this class's elements in the
        // output.
        super.saveToSoapObject(object);
        if (mEventLogo != null){
            // The child has an empty namespace and the name eventLogo, the same string
            // loadFromSoapObject matches when reading back.
            SoapObject value = new SoapObject("", "eventLogo");
            mEventLogo.saveToSoapObject(value);
            object.addSoapObject(value);
        }
        if (mFrameLogo != null){
            SoapObject value = new SoapObject("", "frameLogo");
            mFrameLogo.saveToSoapObject(value);
            object.addSoapObject(value);
        }
        // The Boolean is added as it is; null omits the element instead of sending false.
        if (mUseInfoBlock != null){
            object.addProperty("useInfoBlock", mUseInfoBlock);
        }
        if (mInfoBlockContent != null){
            object.addProperty("infoBlockContent", mInfoBlockContent);
        }
    }

    /**
     * {@inheritDoc} Загружаем свойства из SoapObject
     */
    @Override
    public void loadFromSoapObject(SoapObject pSoapObject){
        super.loadFromSoapObject(pSoapObject);
        // One PropertyInfo is refilled for each index instead of being allocated per property.
        PropertyInfo info = new PropertyInfo();
        int size = pSoapObject.getPropertyCount();
        for(int idx = 0; idx < size; idx++) {
            pSoapObject.getPropertyInfo(idx, info);
            Object value = info.getValue();
            String name = info.name;
            // When a property carries no name, the nested object's element name is used, so
            // complex children are matched by their tag.
            if (name == null && value instanceof SoapObject){
                name = ((SoapObject)value).getName();
            }
            if ("eventLogo".equals(name))
            {
                // The cast assumes eventLogo holds a nested SoapObject. A fresh ResourceId is
                // filled from it before it replaces the field, so if eventLogo repeats, the last
                // one is kept.
                ResourceId item = createSoapObject(ResourceId.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mEventLogo = item;
            }
            if ("frameLogo".equals(name))
            {
                ResourceId item = createSoapObject(ResourceId.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mFrameLogo = item;
            }
            if ("useInfoBlock".equals(name)){
                try
                {
                    // parseBoolean gives true only for the text true in any letter case, so TRUE
                    // sets true, while 1 or yes sets false.
                    mUseInfoBlock = Boolean.parseBoolean(value.toString());
                }
                catch (NumberFormatException ex)
                {
                    mUseInfoBlock = false;
                }
            }
            if ("infoBlockContent".equals(name)){
                // A nested SoapObject in place of text counts as empty and gives an empty string
                // instead of keeping the old value.
                if (!(value instanceof SoapObject)){
                    mInfoBlockContent = String.valueOf(value.toString());
                } else {
                    mInfoBlockContent = "";
                }
            }			}
    }
}
