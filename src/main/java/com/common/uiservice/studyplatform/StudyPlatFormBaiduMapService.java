/*
 * Requests resources for the given columns and optional keyword and loads them into a static
 * ResourceData that every instance shares. Each construction replaces that static object with a
 * new empty ResourceData. loadResourceEntity hands the object current at call time to a
 * ResourceDataLoader, along with the caller's handler and service.
 */
package com.common.uiservice.studyplatform;

import android.os.Handler;

import com.android.base.entity.User;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.adapter.AbstractDataLoader;
import com.common.cache.UserCache;
import com.common.entity.ResourceData;
import com.common.entity.ResourceEntity;
import com.common.service.Service;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

public class StudyPlatFormBaiduMapService{
    private BaseActivity activity;

    /**
     * Static and reassigned in every constructor, so holders of an older reference keep the old
     * object while the field points at the new one.
     */
    public static ResourceData resourceData;
    private Handler handler;

    public StudyPlatFormBaiduMapService(BaseActivity activity,
            Handler handler) {
        this.activity = activity;
        this.handler = handler;
        resourceData = new ResourceData();
    }

    public void loadResourceEntity(String columns, String keyword,
            Service service) {
        // The loader captures the ResourceData held by the static field at this moment, so a later
        // construction does not redirect this load.
        ResourceDataLoader resourceDataLoader =
            new ResourceDataLoader(columns, keyword, handler,
                UserCache.userEntity, resourceData, activity, service);
         resourceDataLoader.loader();
    }

    class ResourceDataLoader extends AbstractDataLoader {
        private ResourceData resourceData;
        private String keyword;
        private String columns;

        ResourceDataLoader(String columns, String keyword,
                Handler handler, User user,
                ResourceData resourceData, BaseActivity activity, Service service) {
            super(activity, handler,user, service);
            this.keyword = keyword;
            this.columns = columns;
            this.resourceData = resourceData;
        }

        @Override
        public void run() {
            Map<String, String> para = new HashMap<String, String>();
            para.put("columns", columns);
            // With a null keyword, the request carries only the columns parameter.
            if (keyword != null) {
                para.put("keyword", keyword);
            }
            String url = getUrl(R.string.loadResourceDataFromColumns);
            Parameters parameters = new Parameters(url, para);
            // The same resourceData and its resources list are handed to load, together with the
            // "resource" name and a ResourceEntity instance.
            super.load(parameters, resourceData, "resource", new ResourceEntity(), resourceData.resources, null);
        }
    }
}
