/*
 * Chooses the view wrapper for each filter description and routes activity results back to the
 * wrapper that started a picker. createView tests the item against a fixed chain of instanceof
 * checks and returns a new wrapper for the first match, or null if none matches. onActivityResult2
 * receives one FilterView at a time. For most wrapper types it forwards the result only when the
 * request code equals that wrapper's getRequestCode, while a few wrapper types receive every
 * result.
 */
package com.talnodex.commonfilters.factory;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.approval.filter.entity.ApprovalFilterData;
import com.talnodex.approval.filter.entity.ApprovalTemplateFilterWrap;
import com.talnodex.commonfilters.creator.FilterViewCreator;
import com.talnodex.commonfilters.entity.ActivityResultHandler;
import com.talnodex.commonfilters.entity.AddressFilterData;
import com.talnodex.commonfilters.entity.AddressFilterWrap;
import com.talnodex.commonfilters.entity.ChoiceFilterData;
import com.talnodex.commonfilters.entity.CategoryFilter;
import com.talnodex.commonfilters.entity.CommonFilterView;
import com.talnodex.commonfilters.entity.CustomerFollowerFilter;
import com.talnodex.commonfilters.entity.CustomerFollowerFilterWrap;
import com.talnodex.commonfilters.entity.CustomerSalesAreaFilter;
import com.talnodex.commonfilters.entity.CustomerSalesAreaFilterWrap;
import com.talnodex.commonfilters.entity.DepartmentFilter;
import com.talnodex.commonfilters.entity.DepartmentFilterWrap;
import com.talnodex.commonfilters.entity.DepartmentSelectFilter;
import com.talnodex.commonfilters.entity.EmployeeFilter;
import com.talnodex.commonfilters.entity.EmployeeFilterWrap;
import com.talnodex.commonfilters.entity.EmployeeSelectFilter;
import com.talnodex.commonfilters.entity.EmployeeSelectFilterWrap;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilter;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilterWrap;
import com.talnodex.commonfilters.entity.FilterData;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.FilterView;
import com.talnodex.commonfilters.entity.GoodsCategoryFilter;
import com.talnodex.commonfilters.entity.GoodsCategoryFilterWrap;
import com.talnodex.commonfilters.entity.GroupFilter;
import com.talnodex.commonfilters.entity.GroupFilterBase;
import com.talnodex.commonfilters.entity.GroupFilterWrap;
import com.talnodex.commonfilters.entity.GroupFilterWrap2;
import com.talnodex.commonfilters.entity.KeywordFilter;
import com.talnodex.commonfilters.entity.NumberRangeFilterView;
import com.talnodex.commonfilters.entity.OrderFilter2;
import com.talnodex.commonfilters.entity.OrganizationFilter;
import com.talnodex.commonfilters.entity.OrganizationFilterData;
import com.talnodex.commonfilters.entity.PositionFilter;
import com.talnodex.commonfilters.entity.PositionFilterWrap;
import com.talnodex.commonfilters.entity.ProductFilter;
import com.talnodex.commonfilters.entity.ProductFilterWrap;
import com.talnodex.commonfilters.entity.ProjectFilter;
import com.talnodex.commonfilters.entity.ProjectFilterWrap;
import com.talnodex.commonfilters.entity.RegionFilter;
import com.talnodex.commonfilters.entity.RegionFilterWrap;
import com.talnodex.commonfilters.entity.SalesAreaFilterWrap;
import com.talnodex.commonfilters.entity.StatusFilter;
import com.talnodex.commonfilters.entity.StatusFilterWrap;
import com.talnodex.commonfilters.entity.TagFilter;
import com.talnodex.commonfilters.entity.TagFilterWrap;
import com.talnodex.commonfilters.entity.TextFilter;
import com.talnodex.commonfilters.entity.WareHouseFilterData;
import com.talnodex.commonfilters.entity.WareHouseFilterWrap;

public class FilterWrapFactory implements FilterViewCreator {

	/**
	 * Branches are tried top to bottom, and the first instanceof that holds wins. If one listed
	 * type extends another, the subtype's branch must sit above the supertype's to be reachable.
	 * For example, any subtype of GroupFilterBase would get GroupFilterWrap from the first branch.
	 * Any subtype of FilterData listed below it, such as StatusFilter, CustomerFollowerFilter or
	 * ApprovalFilterData, would get CommonFilterView.
	 */
	@Override
	public FilterView createView(Activity context, FilterItem item) {
		//添加更多filter，请在这里补充
		if (item instanceof GroupFilterBase) {
			return new GroupFilterWrap(context, (GroupFilterBase) item);
		} else if (item instanceof TagFilter) {
			return new TagFilterWrap(context, (TagFilter) item);
		} else if (item instanceof OrganizationFilterData) {
			return new OrganizationFilter(context, (OrganizationFilterData) item);
		} else if (item instanceof ProjectFilter) {
			return new ProjectFilterWrap(context, (ProjectFilter) item);
		} else if (item instanceof EmployeeSelectFilter) {
			return new EmployeeSelectFilterWrap(context, (EmployeeSelectFilter) item);
		} else if (item instanceof PositionFilter) {
			return new PositionFilterWrap(context, (PositionFilter)item);
		} else if (item instanceof ProductFilter) {
			return new ProductFilterWrap(context, (ProductFilter)item);
		} else if (item instanceof CategoryFilter) {
			return new KeywordFilter(context, (CategoryFilter)item);
		} else if (item instanceof com.talnodex.commonfilters.entity.OrderFilter2) {
			return new TextFilter(context, (OrderFilter2)item);
		} else if (item instanceof DepartmentSelectFilter) {
			return new NumberRangeFilterView(context, (DepartmentSelectFilter) item);
		} else if (item instanceof ChoiceFilterData) {
			return new SalesAreaFilterWrap(context, (ChoiceFilterData) item);
		} else if (item instanceof GroupFilter) {
            return new GroupFilterWrap2(context, (GroupFilter) item);
        } else if (item instanceof DepartmentFilter) {
			return new DepartmentFilterWrap(context, (DepartmentFilter) item);
		} else if (item instanceof EmployeeFilter) {
			return new EmployeeFilterWrap(context, (EmployeeFilter) item);
		}  else if (item instanceof EmployeeWithoutOrgnizationFilter) {
			return new EmployeeWithoutOrgnizationFilterWrap(context, (EmployeeWithoutOrgnizationFilter) item);
		}  else if (item instanceof AddressFilterData) {
			return new AddressFilterWrap(context, (AddressFilterData) item);
		}  else if (item instanceof GoodsCategoryFilter) {
			return new GoodsCategoryFilterWrap(context, (GoodsCategoryFilter) item);
		}  else if (item instanceof RegionFilter) {
			return new RegionFilterWrap(context, (RegionFilter) item);
		}  else if (item instanceof CustomerSalesAreaFilter) {
			return new CustomerSalesAreaFilterWrap(context, (CustomerSalesAreaFilter) item);
		}  else if (item instanceof WareHouseFilterData) {
			return new WareHouseFilterWrap(context, (WareHouseFilterData) item);
		}  else if (item instanceof FilterData) {
			return new CommonFilterView(context, (FilterData) item);
		} else if (item instanceof StatusFilter) {
			return new StatusFilterWrap(context, (StatusFilter)item);
		} else if (item instanceof CustomerFollowerFilter) {
			return new CustomerFollowerFilterWrap(context, (CustomerFollowerFilter) item);
		} else if (item instanceof ApprovalFilterData) {
			return new ApprovalTemplateFilterWrap(context, (ApprovalFilterData) item);
		}
		// Null for an unknown filter type, so callers have to handle a missing view.
		return null;
	}

	/**
	 * Dispatches one result to one wrapper. The first matching instanceof wins, so a wrapper that
	 * is both an ActivityResultHandler and one of the later types is handled as an
	 * ActivityResultHandler. Wrappers differ in what they receive: some get only the Intent, some
	 * get resultCode and the Intent, and some get all three values.
	 */
	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data, FilterView item) {
		if (item instanceof OrganizationFilter) {
			// OrganizationFilter is the only wrapper given requestCode, resultCode and data after
			// a request-code match.
			if (requestCode == ((OrganizationFilter) item).getRequestCode()) {
				((OrganizationFilter) item).onActivityResult(requestCode, resultCode, data);
			}

		} else if (item instanceof ActivityResultHandler) {
			// Only the Intent is passed and resultCode is dropped, as it also is for
			// EmployeeSelectFilterWrap, GroupFilterWrap2, DepartmentFilterWrap,
			// EmployeeFilterWrap, EmployeeWithoutOrgnizationFilterWrap and
			// ApprovalTemplateFilterWrap below.
			if (requestCode == ((ActivityResultHandler) item).getRequestCode()) {
				((ActivityResultHandler) item).onActivityResult(data);
			}
		} else if (item instanceof EmployeeSelectFilterWrap) {
			if (requestCode == ((EmployeeSelectFilterWrap) item).getRequestCode()) {
				((EmployeeSelectFilterWrap) item).onActivityResult(data);
			}
		} else if (item instanceof GroupFilterWrap) {
			((GroupFilterWrap) item).onActivityResult(requestCode, resultCode, data);
		} else if (item instanceof PositionFilterWrap) {
			((PositionFilterWrap) item).onActivityResult(requestCode, resultCode, data);
		} else if (item instanceof ProductFilterWrap) {
			((ProductFilterWrap) item).onActivityResult(requestCode, resultCode, data);
		}else if (item instanceof GroupFilterWrap2) {
			// The GroupFilterWrap, PositionFilterWrap and ProductFilterWrap branches just above
			// forward every result with its request code and do no matching here. From
			// GroupFilterWrap2 on, the request-code check applies again.
			if (requestCode == ((GroupFilterWrap2) item).getRequestCode()) {
                ((GroupFilterWrap2) item).onActivityResult(data);
            }
        } else if (item instanceof DepartmentFilterWrap) {
			if (requestCode == ((DepartmentFilterWrap) item).getRequestCode()) {
				((DepartmentFilterWrap) item).onActivityResult(data);
			}
		} else if (item instanceof EmployeeFilterWrap) {
			if (requestCode == ((EmployeeFilterWrap) item).getRequestCode()) {
				((EmployeeFilterWrap) item).onActivityResult(data);
			}
		}else if (item instanceof EmployeeWithoutOrgnizationFilterWrap) {
				if (requestCode == ((EmployeeWithoutOrgnizationFilterWrap) item).getRequestCode()) {
					((EmployeeWithoutOrgnizationFilterWrap) item).onActivityResult(data);
				}
		}else if (item instanceof AddressFilterWrap) {
			// AddressFilterWrap uses its filter index as the request code and ignores anything but
			// RESULT_OK itself, so a cancelled address picker leaves the selection as it was.
			if (requestCode == ((AddressFilterWrap) item).getRequestCode()) {
				((AddressFilterWrap) item).onActivityResult(resultCode,data);
			}
		}else if (item instanceof GoodsCategoryFilterWrap) {
			// This wrapper and the ones below it, through CommonFilterView, receive resultCode as
			// well as the Intent.
			if (requestCode == ((GoodsCategoryFilterWrap) item).getRequestCode()) {
				((GoodsCategoryFilterWrap) item).onActivityResult(resultCode, data);
			}
		}else if (item instanceof CustomerSalesAreaFilterWrap) {
			if (requestCode == ((CustomerSalesAreaFilterWrap) item).getRequestCode()) {
				((CustomerSalesAreaFilterWrap) item).onActivityResult(resultCode, data);
			}
		}else if (item instanceof RegionFilterWrap) {
			if (requestCode == ((RegionFilterWrap) item).getRequestCode()) {
				((RegionFilterWrap) item).onActivityResult(resultCode, data);
			}
		}else if (item instanceof WareHouseFilterWrap) {
			if (requestCode == ((WareHouseFilterWrap) item).getRequestCode()) {
				((WareHouseFilterWrap) item).onActivityResult(resultCode, data);
			}
		}else if (item instanceof CommonFilterView) {
			// CommonFilterView is the wrapper that createView builds for any FilterData not
			// matched by an earlier branch.
			if (requestCode == ((CommonFilterView) item).getRequestCode()) {
				((CommonFilterView) item).onActivityResult(resultCode, data);
			}
		}  else if (item instanceof ApprovalTemplateFilterWrap) {
			// A wrapper that matches none of these branches gets no result at all.
			if (requestCode == ((ApprovalTemplateFilterWrap) item).getRequestCode()) {
				((ApprovalTemplateFilterWrap) item).onActivityResult(data);
			}
		}
    }
}
