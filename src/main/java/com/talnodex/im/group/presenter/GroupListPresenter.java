/*
 * Loads the group list on a pooled thread, saves it through GroupRepository, and then hands it to
 * the view.
 */
package com.talnodex.im.group.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.im.group.data.GroupRepository;
import com.talnodex.im.group.view.GroupListView;
import com.talnodex.im.model.dao.IMGroup;

import java.util.List;

public class GroupListPresenter extends BasePresenter<GroupListView> {

    private GroupRepository model = new GroupRepository();

    public void loadGroups(final boolean refresh) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<IMGroup> groups = model.fetchGroups(refresh);

                model.saveGroups(groups);

                // showGroups is called on the pool thread, not posted to the main thread, so the
                // view must switch threads itself before touching widgets.
                getView().showGroups(groups);
            }
        });
    }

}
