/*
 * Organization provider: starts a picker activity for a result, and answers whether an id exists,
 * whether it is enabled, and which sub-organization ids sit under it.
 */
package com.talnodex.api.organization;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Set;

public interface OrganizationService extends IProvider {

    void startOrganizationPicker(Activity activity, int requestCode, String title, boolean multiple, boolean showMe);

    boolean containsOrganization(String id);

    boolean isOrganizationEnabled(String id);

    Set<String> getSubOrganizations(String id);
}
