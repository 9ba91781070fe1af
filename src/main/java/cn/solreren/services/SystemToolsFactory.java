/*
 * Abstract source of device, OS and app version details. getInstance creates one
 * SystemToolsFactoryImpl on the first call and returns that same object afterwards. Every call
 * takes the class lock, so concurrent first calls can't create two.
 */
package cn.solreren.services;

public abstract class SystemToolsFactory {

    private static SystemToolsFactory systemToolsFactory;

    public static SystemToolsFactory getInstance() {
        synchronized (SystemToolsFactory.class) {
            if (systemToolsFactory == null) {
                systemToolsFactory = new SystemToolsFactoryImpl();
            }
        }
        return systemToolsFactory;
    }
    
    public abstract String getDeviceName();
    
    public abstract int getVersionCode();
    
    public abstract String getVersionName();
    
    public abstract String getOsName();
    
    public abstract String getSysVersion();
    
    public abstract String getCertInfo();
    
}
