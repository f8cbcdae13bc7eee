/*
 * Sets a group card's title from the group it points to. The ext map's groupId is looked up in the
 * application's group map, and the resolved name becomes the content body's title. A string
 * resource is used whenever no name can be found.
 */
package com.talnodex.im.smartmessage.card.action;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.GlobalConfig;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.mgm.R;

import java.util.Map;

public class GroupTitleCard extends SmartMessageCard {

    public GroupTitleCard(CardRecord what) {
        super(what);
    }

    public GroupTitleCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Null means one of these: there is no ext map, the groupId is missing or empty, or no
        // group is stored under that id. An empty name takes the same fallback on the next line.
        String groupName = resolveGroupName(entity);
        groupName = StringUtils.isEmpty(groupName) ?  StringResources.getString(R.string.ciqunyijiesan) : groupName;
        setCardTitle(entity, groupName);
    }

    private void setCardTitle(IMCardEntity entity, String title) {
        entity.getContent().getBody().setTitle(title);
    }

    private String resolveGroupName(IMCardEntity entity) {
        Map<String, Object> ext = entity.getContent().getExt();
        if (null != ext) {
            if (ext.containsKey("groupId")) {
                // The stored value must be a String; any other type makes this cast throw
                // ClassCastException.
                String id = (String) ext.get("groupId");
                if (StringUtils.isNotEmpty(id)) {
                    IMGroup group = SOSApplication.getInstance().getGroupMap().get(id);
                    if (group != null) {
                        // A name equal to GlobalConfig.DEFAULT_GROUP_NAME yields getDefaultName()
                        // untrimmed; any other name is returned trimmed.
                        return (group.getGroupName().equals(GlobalConfig.DEFAULT_GROUP_NAME)) ? group.getDefaultName() : group.getGroupName().trim();
                    }
                }
            }
        }
        return null;
    }
}
