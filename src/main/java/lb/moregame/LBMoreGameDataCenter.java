/*
 * Keeps one shared copy of the more-games data, parsed from an XML document that is fetched
 * through a NoHttp request queue and cached on disk under one key. updateMoreGameData first loads
 * any cached copy through getCurrentMoreGameData and then queues a network request.
 * updateXmlListener parses the reply, drops cached icons whose icon version changed, may show a
 * notification, creates a shortcut and passes the result to each registered callback. The nested
 * SAX handler fills an LBMoreGameData object, after which entries with this app's ID are removed
 * and the app list is sorted. A flag set when the request is queued and cleared by the listener
 * stops a second update from being queued while one is pending.
 */
package lb.moregame;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;
import com.yolanda.nohttp.cache.CacheMode;
import com.yolanda.nohttp.cache.DiskCacheStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import wj.utils.WJLog;
import wj.utils.WJUtils;

public class LBMoreGameDataCenter
{
    /**
     * Called after each successful update with the data that is now current; isFromCache is true
     * when the reply came from the disk cache rather than the network.
     */
    public interface UpdateMoreGameXmlDataCallback
    {
        void onCompleted(LBMoreGameData moreGameData, boolean isFromCache);
    }

    private static LBMoreGameDataCenter instance = null;

    /**
     * Creates the shared instance on the first call, and only then refreshes the installer's
     * package list with the activity held by WJUtils; later calls return the same object. There is
     * no locking, so the first call should come from a single thread.
     */
    public static LBMoreGameDataCenter getInstance()
    {
        if (instance == null)
        {
            instance = new LBMoreGameDataCenter();

            LBMoreGameApkInstaller.refreshPackageList(WJUtils.getInstance().getActivity());
        }

        return instance;
    }

    /**
     * 更多游戏XML缓存KEY。
     */
    private static final String XML_CACHE_KEY = "moregamexml";

    /**
     * 当前更多游戏信息。
     */
    private LBMoreGameData currentMoreGameData;
    /**
     * 是否正在更新更多游戏XML。
     */
    private boolean isUpdatingXml;
    /**
     * 更多游戏更新回调集合。
     */
    private List<UpdateMoreGameXmlDataCallback> updateMoreGameCallbackList;

    /**
     * 本App的ID（避免在列表中显示本app）。
     */
    private String thisAppId = "";

    /**
     * 请求队列。
     */
    private RequestQueue requestQueue;

    /**
     * Number of requests the queue runs at once, shared by the XML update and by anything added
     * through addRequestQueue.
     */
    private static final int DOWNLOAD_QUEUE_SIZE = 5;

    public LBMoreGameDataCenter()
    {
        WJLog.LOGD("lbmoregame datacenter create.");

        updateMoreGameCallbackList = new ArrayList<>();
        // 创建请求队列，参数为队列的并发数。
        requestQueue = NoHttp.newRequestQueue(DOWNLOAD_QUEUE_SIZE);
    }

    /**
     * 下载更多游戏XML回调。
     */
    private OnResponseListener<String> updateXmlListener = new OnResponseListener<String>()
    {
        /* 请求成功。*/
        public void onSucceed(int what, Response<String> response)
        {
            // The flag is cleared in the success, failure and finish paths, so a later
            // updateMoreGameData call can queue a new request however this one ends.
            isUpdatingXml = false;

            // 得到回应对象
            boolean isFromCache = response.isFromCache();

            WJLog.LOGD("lbmoregame update moregame xml succeed, fromcache:" + isFromCache);

            // The previous data is kept so its icon versions can be compared with the new ones
            // below.
            LBMoreGameData oldGameData = currentMoreGameData;
            LBMoreGameData newGameData;

            // A cached reply is treated as the data already held and is not parsed again; when
            // nothing is held yet, the cached text is parsed like a network reply.
            if (isFromCache && oldGameData != null)
            {
                // 如果是从缓存中读取的数据，那就不用解析一次了。
                newGameData = oldGameData;
            }
            else
            {
                // 从Response中读取服务器返回的数据：
                String newXmlData = response.get();
                // A parse error yields null, and the data held so far stays.
                newGameData = parseMoreGameDataFromString(newXmlData);
                if (newGameData == null)
                {
                    // Returning here skips the icon check, the notification, the shortcut and
                    // every callback, so callbacks hear nothing about a reply that failed to
                    // parse.
                    return;
                }
                // Only a freshly parsed result replaces the current data.
                currentMoreGameData = newGameData;
            }

            // 检查旧版本和新版本的图标版本，若不同，则删除缓存的图片。
            if (oldGameData != null)
            {
                // For a cached reply old and new are the same object, so no icon version differs
                // and nothing is removed.
                checkAppIconUrlCache(newGameData.getAppInfoList(), oldGameData.getAppInfoList());
                checkAppIconUrlCache(newGameData.getBannerInfoList(), oldGameData.getBannerInfoList());
            }

            // 如果app不在暂停状态，检查是否有新的通知消息。
            if (!WJUtils.getInstance().isAppPaused())
            {
                // showNextNotificationMsg is called only when WJUtils reports the app as not
                // paused.
                newGameData.showNextNotificationMsg();
            }

            // 更新游戏数据之后，检查是否需要创建桌面快捷图标。
            newGameData.createShortcutOnce();

            // 分别调用回调函数。
            invokeUpdateMoreGameXmlCallbackCompleted(newGameData, isFromCache);
        }

        // A failed request only logs; the current data stays and no callback is called.
        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int
                responseCode, long networkMillis)
        {
            isUpdatingXml = false;

            // 当请求码与网络解析失败时的的回调。
            WJLog.LOGD("lbmoregame update moregame xml failed:" + exception.getMessage());
        }

        public void onFinish(int what)
        {
            isUpdatingXml = false;
        }

        public void onStart(int what)
        {
        }
    };

    /**
     * 检查旧AppIcon图片URL缓存，若不同，则删除缓存的图片。
     *
     * @param appInfoList 新的应用信息列表。
     * @param oldAppInfoList 旧的应用信息列表。
     */
    private void checkAppIconUrlCache(List<? extends LBMoreGameData.AppInfo> appInfoList, List<?
            extends LBMoreGameData.AppInfo> oldAppInfoList)
    {
        // Compares every new entry with every old one by app ID. For example, new app A with icon
        // version 3 against old A with version 2 removes the cache entry keyed by old A's icon
        // URL; if the versions match, the scan goes on over the remaining old entries. The break
        // ends the scan for that new entry after its first removal.
        for (LBMoreGameData.AppInfo newAppInfo : appInfoList)
        {
            for (LBMoreGameData.AppInfo oldAppInfo : oldAppInfoList)
            {
                // 同一应用的图标版本不同时，删除缓存的旧图标并终止循环。
                if (newAppInfo.getAppID().equals(oldAppInfo.getAppID())
                        && newAppInfo.getIconVersion() != oldAppInfo.getIconVersion())
                {
                    DiskCacheStore.INSTANCE.remove
                            (oldAppInfo.getIconUrl());
                    break;
                }
            }
        }
    }

    private void invokeUpdateMoreGameXmlCallbackCompleted(LBMoreGameData newGameData, boolean
            isFromCache)
    {
        // Callbacks run in the order they were added; a callback should not add or remove
        // callbacks while it runs, because the list is iterated directly.
        for (UpdateMoreGameXmlDataCallback callback : updateMoreGameCallbackList)
        {
            callback.onCompleted(newGameData, isFromCache);
        }
    }

    /**
     * 从XML内容的字符串解析更多游戏数据。
     */
    private LBMoreGameData parseMoreGameDataFromString(String xmlContent)
    {
        // Returns null when anything in the try block throws, including a null xmlContent or a
        // non-numeric number field in the XML, so a partly filled object is never returned.
        WJLog.LOGD("lbmoregame parse xml");

        // 解析XML获得更多游戏列表数据：
        LBMoreGameData moreGameData = new LBMoreGameData();

        try
        {
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // The handler matches localName, which a parser fills only when namespace aware.
            saxFactory.setNamespaceAware(true);
            SAXParser parser = saxFactory.newSAXParser();
            XMLParser parserHandler = new XMLParser(moreGameData);
            // getBytes turns the text back into bytes with the platform default charset before the
            // parser reads them.
            InputStream inputStream = new ByteArrayInputStream(xmlContent.getBytes());
            parser.parse(inputStream, parserHandler);
            inputStream.close();
        }
        catch (Exception e)
        {
            WJLog.LOGD("lbmoregame parse xml error: " + e.getMessage());
            return null;
        }

        // 去掉本app：
        moreGameData.removeAllThisAppId(thisAppId);
        // 对AppInfoList进行排序。
        moreGameData.sortAppInfoList();

        // The result has already lost the entries for thisAppId, so that field must be set before
        // parsing; updateMoreGameData sets it first, while a parse through getCurrentMoreGameData
        // before any update filters with the field's initial value.
        return moreGameData;
    }

    /**
     * 添加请求到下载队列。
     * @param what 参数1: 请求的what, 当多个 request 使用同一个 listener 时用于区分.
     * @param request 请求对象
     * @param listener 结果回调对象
     */
    public <T> void addRequestQueue(int what, Request<T> request, OnResponseListener<T> listener)
    {
        // Requests added here share the queue with the XML update and count against the same limit
        // of DOWNLOAD_QUEUE_SIZE concurrent requests.
        requestQueue.add(what, request, listener);
    }

    /**
     * 添加更新更多游戏XML回调函数。
     */
    public void addUpdateMoreGameXmlCallback(UpdateMoreGameXmlDataCallback callback)
    {
        // Null is ignored; a callback added twice is stored twice and then called twice per
        // update.
        if (callback != null)
        {
            updateMoreGameCallbackList.add(callback);
        }
    }

    /**
     * 获取当前更多游戏数据。
     */
    public LBMoreGameData getCurrentMoreGameData()
    {
        if (currentMoreGameData != null)
        {
            return currentMoreGameData;
        }

        // 尝试从缓存中读取：
        Request<String> request = NoHttp.createStringRequest("http://anything");
        // The cache key selects the stored entry; it is the same key the update request in
        // updateMoreGameData uses.
        request.setCacheKey(XML_CACHE_KEY);
        // In this mode the request is answered only from the disk cache, so it fails when nothing
        // is cached yet.
        request.setCacheMode(CacheMode.ONLY_READ_CACHE);

        // Runs synchronously on the calling thread.
        Response<String> response = NoHttp.startRequestSync(request);
        if (!response.isSucceed())
        {
            WJLog.LOGD("lbmoregame no xml data.");
            return null;
        }
        else
        {
            WJLog.LOGD("lbmoregame get xml from cache.");
            // Cached text that fails to parse leaves currentMoreGameData null, so the next call
            // reads and parses the cache again.
            currentMoreGameData = parseMoreGameDataFromString(response.get());
            return currentMoreGameData;
        }
    }

    /**
     * 获取本App的ID字符串。
     */
    public String getThisAppId()
    {
        return thisAppId;
    }

    /**
     * 是否启用MoreGame的功能。
     *
     * 注意：没有当前数据时会尝试从缓存中读取。
     */
    public boolean isMoregameEnabled()
    {
        // Data with at least one app always enables the feature. Without it (no cache, a parse
        // failure or an empty app list) it is enabled for every store name except the four listed;
        // for example "GOOGLE_PLAY" with no data gives false.
        LBMoreGameData moreGameData = getCurrentMoreGameData();

        if (moreGameData == null || moreGameData.getAppInfoList().size() <= 0)
        {
            String storeName = WJUtils.getPlatformStoreName();
            return !(storeName.equals("360") || storeName.equals("4399") || storeName.equals
                    ("Huawei") || storeName.equals("GOOGLE_PLAY"));
        } else {
            return true;
        }
    }

    /**
     * 清空所有更新更多游戏XML回调函数。
     */
    public void removeAllUpdateMoreGameXmlCallback()
    {
        updateMoreGameCallbackList.clear();
    }

    /**
     * 删除更新更多游戏XML回调函数。
     */
    public void removeUpdateMoreGameXmlCallback(UpdateMoreGameXmlDataCallback callback)
    {
        // Removes one occurrence, so a callback added twice stays registered once.
        updateMoreGameCallbackList.remove(callback);
    }

    /**
     * 更新更多游戏数据，结束后通过调用回调函数。
     *
     * @param updateXmlUrl 更新XML地址。
     */
    public void updateMoreGameData(String updateXmlUrl, String thisAppId)
    {
        // 检查meta_data版本：
        int metaDataVersion = WJUtils.getMetaDataInt("LBMOREGAME_VERSION", 0);
        // A manifest version below 2, or none at all (default 0), only shows the error dialog and
        // starts no update.
        if (metaDataVersion < 2)
        {
            WJUtils.showMsgDialog("错误|请在AndroidManifest.xml中使用新的MoreGame配置!");
        }
        else if (!isUpdatingXml)
        {
            // Set before getCurrentMoreGameData so a cache parse started there already removes
            // this app.
            this.thisAppId = thisAppId;

            // Loading cached data first gives the listener old data to compare icon versions
            // against and to reuse for a cached reply.
            getCurrentMoreGameData();

            WJLog.LOGD("lbmoregame update: " + updateXmlUrl);
            // Set before queueing; while it stays true, further calls do nothing.
            isUpdatingXml = true;
            // 创建请求：
            Request<String> request = NoHttp.createStringRequest(updateXmlUrl);
            // Shares the cache key with getCurrentMoreGameData, so the cached copy of this reply
            // is what that method reads back.
            request.setCacheKey(XML_CACHE_KEY);
            request.setCacheMode(CacheMode.DEFAULT);

            // 添加到请求队列：
            requestQueue.add(0, request, updateXmlListener);
        }
    }

    /**
     * XML解析器。
     */
    private static class XMLParser extends DefaultHandler
    {
        /**
         * Which container tag was opened last; it decides what kind of entry an item tag creates.
         */
        private enum APP_CATEGORY
        {
            APPS,
            BANNERS,
            SHORTCUTS,
            NOTIFICATIONS,
        }

        private LBMoreGameData moreGameData;
        /**
         * Text of the element being read; cleared at each start tag and read at each end tag.
         */
        private StringBuilder sbLastTagText = new StringBuilder();
        private APP_CATEGORY lastAppCategory;
        private LBMoreGameData.AppInfo lastAppInfo;
        private LBMoreGameData.NotificationInfo lastNotifiInfo;
        /**
         * True while fields belong to an app, banner or shortcut entry and false inside a
         * notification; endElement uses it to pick the target object.
         */
        private boolean isAppTag;

        public XMLParser(LBMoreGameData moreGameData)
        {
            this.moreGameData = moreGameData;
        }

        /**
         * 不加载外部实体。
         */
        @Override
        public InputSource resolveEntity(String publicId, String systemId)
        {
            // Every external entity reference is answered with an empty reader, so it expands to
            // no text instead of being loaded.
            return new InputSource(new StringReader(""));
        }

        /**
         * characters may be called several times for one text run, so the pieces are appended
         * rather than replaced.
         */
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            // 将读取的字符数组追加到缓存中：
            sbLastTagText.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            // Because the buffer is cleared only at start tags, a container's end tag sees only
            // the text that came after its last child.
            String lastTagText = sbLastTagText.toString().trim();

            // 判断是否为app或banner标签。
            if (isAppTag)
            {
                // An iconVersion or cellIndex that is not a number throws NumberFormatException.
                // That aborts the whole parse, and nothing read is kept.
                if ("iconUrl".equals(localName) || "bannerUrl".equals(localName) ) {
                    // Banners give their image as bannerUrl and apps as iconUrl; both go into the
                    // same icon URL field.
                    lastAppInfo.setIconUrl(lastTagText);
                } else if ("iconVersion".equals(localName)) {
                    lastAppInfo.setIconVersion(Integer.parseInt(lastTagText));
                } else if ("cellIndex".equals(localName)) {
                    lastAppInfo.setCellIndex(Integer.parseInt(lastTagText));
                } else if ("appName".equals(localName)) {
                    lastAppInfo.setAppName(lastTagText);
                } else if ("appID".equals(localName)) {
                    lastAppInfo.setAppID(lastTagText);
                } else if ("appDescription".equals(localName)) {
                    lastAppInfo.setAppDescription(lastTagText);
                } else if ("appUrl".equals(localName)) {
                    lastAppInfo.setAppUrl(lastTagText);
                } else if ("launchUrl".equals(localName)) {
                    lastAppInfo.setLaunchUrl(lastTagText);
                } else if ("urlIsApk".equals(localName)) {
                    // Only the exact text "1" counts as true.
                    lastAppInfo.setUrlIsApk("1".equals(lastTagText));
                }
            }
            else
            {
                // Outside an app-like entry every field goes to the last notification, so appID
                // and appUrl reach different objects depending on isAppTag.
                if ("title".equals(localName)) {
                    lastNotifiInfo.setTitle(lastTagText);
                } else if ("content".equals(localName)) {
                    lastNotifiInfo.setContent(lastTagText);
                } else if ("appUrl".equals(localName)) {
                    lastNotifiInfo.setAppUrl(lastTagText);
                } else if ("appID".equals(localName)) {
                    lastNotifiInfo.setAppID(lastTagText);
                }
            }
        }

        @Override
        public void startDocument() throws SAXException
        {
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException
        {
            // 清空上一个标签的字符。
            sbLastTagText.setLength(0);

            // 解析应用程序分类：
            if ("apps".equals(localName)) {
                // The category stays set until another container tag opens, so the item checks
                // below rely on it.
                lastAppCategory = APP_CATEGORY.APPS;
            } else if ("banners".equals(localName)) {
                lastAppCategory = APP_CATEGORY.BANNERS;
            } else if ("shortcuts".equals(localName)) {
                lastAppCategory = APP_CATEGORY.SHORTCUTS;
            } else if ("notifications".equals(localName)) {
                lastAppCategory = APP_CATEGORY.NOTIFICATIONS;
            }

            // 解析应用程序项：
            if (lastAppCategory == APP_CATEGORY.APPS && "app".equals(localName)) {
                // An item tag counts only under its matching container, so for example an app tag
                // read after banners opened is ignored. Each item is added to its list at once and
                // filled by later end tags.
                isAppTag = true;
                lastAppInfo = new LBMoreGameData.AppInfo();
                moreGameData.getAppInfoList().add(lastAppInfo);
            } else if (lastAppCategory == APP_CATEGORY.BANNERS && "banner".equals(localName)) {
                isAppTag = true;
                lastAppInfo = new LBMoreGameData.BannerInfo();
                // BannerInfo and ShortcutInfo are held in lastAppInfo so that endElement fills
                // them through the same setters as apps.
                moreGameData.getBannerInfoList().add((LBMoreGameData.BannerInfo) lastAppInfo);
            } else if (lastAppCategory == APP_CATEGORY.SHORTCUTS && "shortcut".equals(localName)) {
                isAppTag = true;
                lastAppInfo = new LBMoreGameData.ShortcutInfo();
                moreGameData.getShortcutInfoList().add((LBMoreGameData.ShortcutInfo) lastAppInfo);
            } else if (lastAppCategory == APP_CATEGORY.NOTIFICATIONS && "notification".equals(localName)) {
                // A notification switches endElement to the notification fields until the next
                // app, banner or shortcut item.
                isAppTag = false;
                lastNotifiInfo = new LBMoreGameData.NotificationInfo();
                moreGameData.getNotificationInfoList().add(lastNotifiInfo);
            }
        }
    }
}
