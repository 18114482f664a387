/*
 * Loads an XML configuration that lists BLE card devices and cities, then creates device and
 * response-handler classes by name through reflection. init parses the config and picks a city,
 * which sets cityInfo, its per-key APDU lists and cardHandler. initDevice opens a named device,
 * marks it active and can detect the city code by sending APDUs. transmit, transmitSingle and
 * runXmlCommands route APDUs to the first active device that reports ready. Each response also
 * goes to cardHandler.handleResponse.
 */
package com.dalsavel.tsm.blecitycard.core;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dalsavel.tsm.blecitycard.device.BleCardDevice;
import com.dalsavel.tsm.blecitycard.log.CardLog;
import com.dalsavel.tsm.blecitycard.config.ConfigNode;
import com.dalsavel.tsm.blecitycard.config.ConfigParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

final class BleCardManager implements BleCardService {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile BleCardManager instance = null;
    private Context appContext = null;
    private CardHandlerBase cardHandler = null;
    private ClassLoader classLoader = null;
    /**
     * Device name from the config to device instance. A value is null when its class could not be
     * loaded.
     */
    private HashMap<String, BleCardDevice> cardDevices = null;
    /**
     * Names passed to initDevice, kept in insertion order. findActiveDevice scans them in this
     * order, so the earliest opened ready device wins.
     */
    private LinkedHashSet<String> activeDeviceKeys = null;
    private String cityCode = null;
    private CardInfo cityInfo = null;
    private CardStateListener listener = null;
    private ConfigNode config = null;

    private BleCardManager() {
        this.cardDevices = new HashMap();
        this.activeDeviceKeys = new LinkedHashSet();
    }

    /**
     * Double-checked locking: the class lock is taken only while no instance exists yet.
     */
    static BleCardService getInstance() {
        if (instance == null) {
            synchronized (BleCardManager.class) {
                if (instance == null) {
                    instance = new BleCardManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, String citycode) {
        // The class loader must be set before loadConfig and selectCity, because createDevice and
        // createHandler load classes through it.
        this.classLoader = context.getClassLoader();
        loadConfig(context);
        selectCity(citycode);
        // appContext is set only here, so calling initDevice before init passes a null context to
        // the device's open.
        this.appContext = context.getApplicationContext();
        CardLog.info("registBleCardServer");
    }

    @Override
    public void init(Context context, String citycode, CardStateListener listener) {
        this.classLoader = context.getClassLoader();
        loadConfig(context);
        selectCity(citycode);
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        CardLog.info("registBleCardServer");
    }

    @Override
    public void release() {
        // Clears only the static singleton. The next getInstance builds a fresh manager with empty
        // device maps, while this object keeps its state.
        CardLog.error("unRegistBleCardServer()");
        instance = null;
    }

    @Override
    public void prepare() {
    }

    /**
     * Always answers false, whatever the name; prepare above does nothing.
     */
    @Override
    public boolean isSupported(String randomBleName) {
        return false;
    }

    @Override
    public String transmit(String citycode, String apdu) {
        String ret;
        // Shares the class lock with runXmlCommands. Monitors are reentrant, so detectCityCode can
        // call this from inside initDevice without blocking.
        synchronized (BleCardManager.class) {
            ret = null;
            BleCardDevice device = findActiveDevice();
            if (device != null) {
                ret = device.transmit(citycode, apdu);
                if (this.cardHandler != null) {
                    // The handler sees a null key here and its boolean result is ignored; a null
                    // response is passed through as is.
                    this.cardHandler.handleResponse(null, apdu, ret);
                }
            } else {
                CardLog.info("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
            }
        }
        return ret;
    }

    // Sends each APDU in turn; stops as soon as the handler rejects a response.
    private void transmitAll(String citycode, String apduKey, List<String> apduList) {
        BleCardDevice device = findActiveDevice();
        if (device != null) {
            // Precondition: apduList is non-null, which holds only for keys present in
            // cityInfo.commandMap.
            for (String apdu : apduList) {
                String ret = device.transmit(citycode, apdu);
                // The handler never receives null for grouped commands; it gets the text "null"
                // instead.
                if (ret == null) {
                    ret = "null";
                }
                if (this.cardHandler != null && !this.cardHandler.handleResponse(apduKey, apdu, ret)) {
                    return;
                }
            }
            return;
        }
        CardLog.info("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
    }

    /**
     * Not synchronized and uses the device's one-argument transmit, so no city code is sent with
     * the APDU.
     */
    @Override
    public String transmitSingle(String apdu) {
        BleCardDevice device = findActiveDevice();
        String ret = null;
        if (device != null) {
            ret = device.transmit(apdu);
            // The handler result has no effect here.
            if (this.cardHandler != null && !this.cardHandler.handleResponse(null, apdu, ret)) {
            }
        } else {
            CardLog.info("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
        }
        return ret;
    }

    @Override
    public void runXmlCommands(String citycode) {
        // The whole pass runs under the class lock, so a concurrent transmit waits until onClose
        // has run.
        synchronized (BleCardManager.class) {
            if (findActiveDevice() != null) {
                if (this.cardHandler != null) {
                    // onOpen and onClose bracket the pass only when a ready device exists; without
                    // one, neither is called.
                    this.cardHandler.onOpen();
                }
                // Only the stored code changes; cityInfo is not re-selected, so the command lists
                // still come from the earlier city.
                if (citycode != null && !citycode.equals(this.cityCode)) {
                    this.cityCode = citycode;
                }
                if (this.cityInfo != null && this.cardHandler != null) {
                    List<String> keys = this.cardHandler.getKeys();
                    if (keys != null) {
                        for (String key : keys) {
                            CardLog.info("exeuSmartXmlCmd key = " + key);
                            // Keys are sent in the order getKeys returns them. For each key, a
                            // false from handleResponse stops only that key's remaining APDUs.
                            ArrayList<String> cmds = this.cityInfo.commandMap.get(key);
                            transmitAll(this.cityCode, key, cmds);
                        }
                    } else {
                        CardLog.info("exeuSmartXmlCmd keys is  null");
                    }
                }
                if (this.cardHandler != null) {
                    this.cardHandler.onClose();
                }
            } else {
                CardLog.info("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
            }
        }
    }

    @Override
    public void setCardHandler(CardHandlerBase hander) {
        this.cardHandler = hander;
    }

    @Override
    public CardInfo getCityInfo() {
        return this.cityInfo;
    }

    @Override
    public CardHandlerBase getCardHandler() {
        return this.cardHandler;
    }

    // Resolves the configuration XML through the R class first, then by resource name.
    private void loadConfig(Context context) {
        // Zero means "not found" throughout. A missing R$xml class or field both leave it at zero.
        int id = 0;
        try {
            Class resClass = context.getClassLoader().loadClass("com.dalsavel.tsm.blecitycard.R$xml");
            id = getResId(resClass, "blecard_configuration");
        } catch (ClassNotFoundException e) {
            CardLog.error("configXmlParse" + e.getMessage());
        }
        // Falls back to a resource-name lookup in the app's own package.
        if (id == 0) {
            id = context.getResources().getIdentifier("blecard_configuration", "xml", context.getPackageName());
        }
        // If neither lookup finds the XML, config keeps its previous value and no devices are
        // added.
        if (id != 0) {
            XmlResourceParser xmlResourceParser = context.getResources().getXml(id);
            if (xmlResourceParser != null) {
                this.config = ConfigParser.parse(xmlResourceParser);
                parseDevices();
            }
        }
        CardLog.info("bluetooth configXmlParse R.id = " + id);
    }

    /**
     * Each child of "deviceslist" names a device class in "devicehandle" and its key in "name".
     */
    private void parseDevices() {
        if (this.config != null) {
            ConfigNode deviceNode = this.config.findChild("deviceslist");
            int count = deviceNode.childCount();
            for (int i = 0; i < count; i++) {
                ConfigNode node = deviceNode.getChild(i);
                BleCardDevice device = createDevice(node.getAttr("devicehandle"));
                // A repeated name replaces the earlier device, and a class that failed to load is
                // stored as null.
                this.cardDevices.put(node.getAttr("name"), device);
            }
        }
    }

    /**
     * Returns the first active key whose device is non-null and isReady, or null when none
     * qualifies or no devices were configured.
     */
    private BleCardDevice findActiveDevice() {
        BleCardDevice resultDev = null;
        if (this.cardDevices != null && this.cardDevices.size() > 0) {
            Iterator<String> it = this.activeDeviceKeys.iterator();
            while (true) {
                if (it.hasNext()) {
                    String curKey = it.next();
                    BleCardDevice dev = this.cardDevices.get(curKey);
                    if (dev != null && dev.isReady()) {
                        resultDev = dev;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return resultDev;
    }

    /**
     * A null class is a setup error and throws. Any reflection failure is logged and yields 0,
     * which loadConfig treats as not found.
     */
    private int getResId(Class<?> rClass, String field) {
        if (rClass == null) {
            CardLog.error("getRes(null," + field + ")");
            throw new IllegalArgumentException("ResClass is not initialized. Please make sure you have added necessary resources. Also make sure you have .R$* configured in obfuscation. field=" + field);
        }
        int ret = 0;
        try {
            Field idField = rClass.getField(field);
            // The argument is ignored for a static field; the value comes from the class.
            ret = idField.getInt(field);
            return ret;
        } catch (Exception e) {
            CardLog.error("getRes(" + rClass.getName() + ", " + field + ")");
            CardLog.error("Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
            CardLog.error(e.getMessage());
            return ret;
        }
    }

    // A file group counts as found when all its APDUs answer 9000; the city code is then
    // taken from the first code APDU that answers 9000.
    private String detectCityCode() {
        ConfigNode fileNode;
        ConfigNode codeNode;
        boolean get = false;
        String ret = null;
        // Groups under excu_file are tried in order. With groups [A,B] and [C], if B does not end
        // in 9000 the first group fails and C alone decides.
        if (!(this.config == null || (fileNode = this.config.selectNode("ble_root.city_code.excu_file")) == null)) {
            int cout = fileNode.childCount();
            int m = 0;
            while (true) {
                if (m >= cout) {
                    break;
                }
                ConfigNode fileGroup = fileNode.getChild(m);
                if (fileGroup != null) {
                    int fileCount = fileGroup.childCount();
                    int n = 0;
                    while (true) {
                        if (n >= fileCount) {
                            // A group with no APDUs counts as found at once.
                            get = true;
                            break;
                        }
                        String apduFile = fileGroup.getChild(n).getText();
                        String response = transmit(this.cityCode, apduFile);
                        CardLog.info("excu---apduFile---" + apduFile + " - response---" + response);
                        // A null response or any status other than 9000 abandons the group and
                        // moves to the next one.
                        if (response == null || !response.endsWith("9000")) {
                            break;
                        } else if (n == fileCount - 1) {
                            get = true;
                            break;
                        } else {
                            n++;
                        }
                    }
                    if (get) {
                        break;
                    }
                }
                m++;
            }
            // Code groups run only after some file group succeeded. The first APDU across all
            // groups that answers 9000 supplies the code.
            if (get && (codeNode = this.config.selectNode("ble_root.city_code.excu_code")) != null) {
                int codeGroupCount = codeNode.childCount();
                int j = 0;
                while (true) {
                    if (j >= codeGroupCount) {
                        break;
                    }
                    ConfigNode codeGroup = codeNode.getChild(j);
                    if (codeGroup != null) {
                        int codeCount = codeGroup.childCount();
                        int k = 0;
                        while (true) {
                            if (k >= codeCount) {
                                break;
                            }
                            String apduCode = codeGroup.getChild(k).getText();
                            String codeResponse = transmit(this.cityCode, apduCode);
                            CardLog.info("excu---apduCode---" + apduCode + " - response---" + codeResponse);
                            if (codeResponse != null && codeResponse.endsWith("9000")) {
                                // e.g. "1234569000" yields "123456".
                                ret = trimResponse(codeResponse);
                                break;
                            }
                            k++;
                        }
                        if (ret != null) {
                            break;
                        }
                    }
                    j++;
                }
            }
        }
        return ret;
    }

    // Strips the trailing status word.
    private String trimResponse(String response) {
        // Precondition: the response ends with "9000", so it has at least four characters.
        return response.substring(0, response.length() - "9000".length());
    }

    /**
     * A null config or citycode changes nothing. Otherwise the first city whose comma list
     * contains the code wins and the method returns. An empty city_list also keeps the previous
     * state.
     */
    private void selectCity(String citycode) {
        boolean exists;
        if (!(this.config == null || citycode == null)) {
            ConfigNode cities = this.config.findChild("city_list");
            int count = cities.childCount();
            for (int i = 0; i < count; i++) {
                ConfigNode node = cities.getChild(i);
                String codes = node.getAttr("code");
                // Matching is an exact string compare, so a code written with a space after a
                // comma does not match.
                String[] codeArray = codes.split(",");
                if (codeArray != null && codeArray.length > 0) {
                    int j = 0;
                    while (true) {
                        if (j >= codeArray.length) {
                            exists = false;
                            break;
                        }
                        String curValue = codeArray[j];
                        if (citycode.equals(curValue)) {
                            exists = true;
                            break;
                        }
                        j++;
                    }
                } else {
                    exists = false;
                }
                if (exists) {
                    // A fresh CardInfo replaces any earlier one, including its command map.
                    this.cityInfo = new CardInfo();
                    this.cityInfo.cityCode = citycode;
                    this.cityInfo.name = node.getAttr("name");
                    // If the handler class fails to load, cardHandler keeps its current value:
                    // null when an earlier city in this loop did not match, otherwise whatever was
                    // set before.
                    createHandler(node.getAttr("response_handle"));
                    this.cityInfo.commandMap = new HashMap();
                    int amount = node.childCount();
                    if (amount > 0) {
                        for (int childIndex = 0; childIndex < amount; childIndex++) {
                            ConfigNode curNode = node.getChild(childIndex);
                            String key = curNode.getAttr("name");
                            int cmdCount = curNode.childCount();
                            ArrayList<String> cmds = new ArrayList<>();
                            for (int k = 0; k < cmdCount; k++) {
                                cmds.add(curNode.getChild(k).getText());
                            }
                            // Each child's "name" becomes a key holding the texts of its children
                            // in order. A repeated name keeps the later list.
                            this.cityInfo.commandMap.put(key, cmds);
                        }
                        return;
                    }
                    return;
                }
                // Each non-matching city clears both fields, so no match leaves cityInfo and
                // cardHandler null.
                this.cityInfo = null;
                this.cardHandler = null;
            }
        }
    }

    /**
     * Ignores names not built from the config. A known device is opened and marked active before
     * any APDU is sent, so detection can reach it.
     */
    @Override
    public void initDevice(String name, Object driverObj, String citycode) {
        if (this.cardDevices != null && this.cardDevices.size() > 0) {
            BleCardDevice dev = this.cardDevices.get(name);
            if (dev != null) {
                dev.open(this.appContext, driverObj);
                this.activeDeviceKeys.add(name);
                if (citycode == null && this.config != null) {
                    // Detection sends its APDUs through transmit, so the handler chosen by init
                    // sees them with a null key.
                    citycode = detectCityCode();
                    CardLog.info("initBlueHelper citycode = " + citycode);
                    if (citycode == null) {
                        // The fixed code "000000" is then selected, which clears cityInfo and the
                        // handler unless some city lists that code.
                        citycode = "000000";
                    }
                }
                // Runs even when a code was given, replacing the city and handler picked by init.
                selectCity(citycode);
            }
        }
    }

    /**
     * Instantiates the named class through its public no-argument constructor. Any failure is
     * logged and leaves cardHandler unchanged.
     */
    private void createHandler(String handleClzz) {
        if (this.classLoader != null && handleClzz != null) {
            try {
                CardLog.info("initClzzLoaderHandler" + handleClzz);
                Class<?> clazz = this.classLoader.loadClass(handleClzz);
                this.cardHandler = (CardHandlerBase) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                CardLog.error("initClzzLoaderHandler Exception");
            }
        }
    }

    /**
     * Returns null when the class loader or name is missing, or when loading or instantiation
     * fails.
     */
    private BleCardDevice createDevice(String devName) {
        if (this.classLoader == null || devName == null) {
            return null;
        }
        try {
            CardLog.info("initClzzLoaderHandler" + devName);
            Class<?> clazz = this.classLoader.loadClass(devName);
            return (BleCardDevice) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            CardLog.error("initClzzLoaderHandler Exception");
            return null;
        }
    }
}
