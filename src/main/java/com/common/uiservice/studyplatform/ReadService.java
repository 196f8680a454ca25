/*
 * Opens a resource in its reader activity. read() starts a ResourceDetailLoader, which fills the
 * shared resource entity from the detail request, downloads and parses the resource's config XML,
 * and then calls back. The callback posts message 1 to the handler. The handler looks up the
 * resource type in AppCache.ResourceTypes and starts the activity mapped to that type's playType,
 * passing the resource in a Bundle. The static maps are filled once when the class loads.
 */
package com.common.uiservice.studyplatform;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.base.entity.User;
import com.android.base.utils.UIUtils;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.adapter.AbstractDataLoader;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.ResourceEntity;
import com.common.entity.ResourceType;
import com.common.entity.ResourceTypeFromServer;
import com.common.parser.XMLParser;
import com.common.service.Service;
import com.norvenix.activity.R;
import com.norvenix.activity.reader.BookReaderActivity;
import com.norvenix.activity.reader.EKnowledgeMapActivity;
import com.norvenix.activity.reader.MediaReaderActivity;
import com.norvenix.activity.reader.S_BookHtmlActivity;
import com.norvenix.activity.reader.VideoPlayerActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ReadService {
    private BaseActivity activity;
    private ResourceEntity resource;
    private static Map<Integer,ResourceType> ViewIdToResourceType = new HashMap<Integer,ResourceType>();
    /**
     * Keyed by the playType string of a server resource type, not by the resource's own type code.
     */
    private static Map<String,Class<? extends Activity>> ResourceTypeToActivity =
        new HashMap<String,Class<? extends Activity>>();

    /**
     * Maps type codes "1" to "6" to themselves, while "7" maps to "6" and "8" maps to "7".
     */
    private static Map<String,String> resourceTypeToReadMethods = new HashMap<String,String>();

    static {
        ViewIdToResourceType.put(R.id.relative_map,ResourceType.KNOWLEDGE);
        ViewIdToResourceType.put(R.id.relative_video,ResourceType.VEDIO);
        ViewIdToResourceType.put(R.id.relative_book,ResourceType.BOOK);
        ViewIdToResourceType.put(R.id.relative_article, ResourceType.ARTICLE);
        resourceTypeToReadMethods.put("1", "1");
        resourceTypeToReadMethods.put("2", "2");
        resourceTypeToReadMethods.put("3", "3");
        resourceTypeToReadMethods.put("4", "4");
        resourceTypeToReadMethods.put("5", "5");
        resourceTypeToReadMethods.put("6", "6");
        resourceTypeToReadMethods.put("7", "6");
        resourceTypeToReadMethods.put("8", "7");
        ResourceTypeToActivity.put("1",MediaReaderActivity.class);
        ResourceTypeToActivity.put("2",VideoPlayerActivity.class);
        ResourceTypeToActivity.put("3",VideoPlayerActivity.class);
        ResourceTypeToActivity.put("4",VideoPlayerActivity.class);
        ResourceTypeToActivity.put("5", EKnowledgeMapActivity.class);
        // Build.MODEL is read once during static initialisation, so the reader chosen for playType
        // "6" stays fixed for the life of the process.
        String model = android.os.Build.MODEL;
        // eBen devices use the native book reader, others the HTML reader
        if (model.toLowerCase().contains("eben")) {
            ResourceTypeToActivity.put("6", BookReaderActivity.class);
        } else {
            ResourceTypeToActivity.put("6", S_BookHtmlActivity.class);
        }
        ResourceTypeToActivity.put("7", EKnowledgeMapActivity.class);
    }

    final String tag = this.getClass().getSimpleName();

    public ReadService(BaseActivity activity,ResourceEntity resource) {
        this.activity = activity;
        this.resource = resource;
    }

    /**
     * Instance-wide toggle shared by every read() call on this object. The first callback sees
     * false, sets it true and posts the message. The next callback sees true, resets it to false
     * and posts nothing, so only alternate callbacks open a reader.
     */
    private boolean flag = false;

    public void read(){
        ResourceDetailLoader resourceDetailLoader =
            new ResourceDetailLoader(this.resource.getId(),
            UserCache.userEntity,activity,new Service() {
            @Override
            public Object service(Object object) throws Exception {
                if(flag){
                    flag = false;
                }else{
                    if(!flag){
                        flag = true;
                    }
                    // The handler was created on the thread that constructed this ReadService, so
                    // the activity start runs there rather than on the loader's run thread.
                    UIUtils.sendMessage2Handler(handler, 1);
                }

                return null;
            }
        });
        resourceDetailLoader.loader();
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("resource", resource);
                    String type = resource.getType();
                    // The type string must be numeric, or parseInt throws NumberFormatException.
                    int resourceType = Integer.parseInt(type);
                    // Both branches pick the activity in the same way; the video branch only adds
                    // level 0 to the bundle.
                    if(ResourceType.VEDIO.getValue() == resourceType){
                        bundle.putInt("level",0);
                        // For example, a resource type whose playType is "6" opens
                        // BookReaderActivity on models whose name contains "eben" and
                        // S_BookHtmlActivity on other models.
                        ResourceTypeFromServer rtf =
                            AppCache.ResourceTypes.get(resourceType);
                        UIUtils.nextPage(activity,
                            ResourceTypeToActivity.get(rtf.playType), bundle);
                    }else{
                        ResourceTypeFromServer rtf =
                            AppCache.ResourceTypes.get(resourceType);
                        UIUtils.nextPage(activity,
                            ResourceTypeToActivity.get(rtf.playType), bundle);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Loads the detail of one resource into the outer resource entity and fetches its config XML
     * before calling the supplied service.
     */
    class ResourceDetailLoader extends AbstractDataLoader {
        /**
         * Books and articles share the "book" file type.
         */
        private Map<Integer, String> resourceType2ResourceFileType =
            new HashMap<Integer, String>();
        /**
         * Second step of the lookup. For example, an ARTICLE resource maps to "book" and then to
         * "epub", which is passed to the XML parser as the single format.
         */
        private Map<String, String> resourceFileType2ResourceFormat =
            new HashMap<String, String>();
        private String resourceId;

        ResourceDetailLoader(String id, User user,
                             BaseActivity activity, Service service) {
            super(activity, user ,service);

            resourceId = id;
            resourceType2ResourceFileType
                .put(ResourceType.VEDIO.getValue(), "mp4");
            resourceType2ResourceFileType
                .put(ResourceType.BOOK.getValue(), "book");
            resourceType2ResourceFileType
                .put(ResourceType.ARTICLE.getValue(), "book");
            resourceType2ResourceFileType
                .put(ResourceType.KNOWLEDGE.getValue(), "json");
            resourceFileType2ResourceFormat
                .put("mp4", "dq");
            resourceFileType2ResourceFormat
                .put("book", "epub");
            resourceFileType2ResourceFormat
                .put("json", "json");
        }

        @Override
        public void run() {
            Map<String, String> para = new HashMap<String, String>();
            para.put("id", resourceId);
            String url = getUrl(R.string.loadResourceDetail);
            Parameters parameters = new Parameters(url, para);
            // The detail is loaded into ReadService.this.resource, the same object the handler
            // later puts in the Bundle. If the load fails, the callback never runs and no reader
            // opens.
            boolean isSuccess = super.load(parameters, resource);
            if (isSuccess) {
                String resourceConfigUrl = resource.getResourceUrl();//获取路径
                int type = Integer.parseInt(resource.type);
                String fileType = resourceType2ResourceFileType.get(type);
                String fileRealFromat = resourceFileType2ResourceFormat.get(fileType);
                // This second load fetches the config document at the URL from the detail response
                // and returns it as a string.
                String xml = super.load(resourceConfigUrl);
                Log.i(tag, "xml = "+xml);
                try {
                    // Parse errors are only printed, so the callback below still runs after a bad
                    // config.
                    XMLParser.newInstance().parserXML2Map(xml,fileType,new String[]{fileRealFromat});
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                // The callback receives null; exceptions it throws are printed and go no further.
                if (service != null) {
                    try {
                        service.service(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
