/*
 * Returns a new list holding, in input order, the employees from a collection whose code is in a
 * given code list, and logs the sizes of both inputs and of the result.
 */
package com.talnodex.exreport.dao;

import com.talnodex.db.entity.Employee;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrganizationUtil {

	public static ArrayList<Employee> filterEmployees(Collection<Employee> originFriends, List<String> codeList) {

		ArrayList<Employee> ret = new ArrayList<Employee>();

        Logger.info("OrganizationUtil", "originFriends size=" + originFriends.size());
        Logger.info("OrganizationUtil", "codeList size=" + codeList.size());

		for(Employee em : originFriends) {

			String empCode = em.getCode();
			// Employees with a null code are always dropped; an employee listed twice in the input
			// is kept twice.
			if(empCode != null && codeList.contains(empCode))
				ret.add(em);
		}

        Logger.info("OrganizationUtil", "ret size=" + ret.size());
		return ret;
	}

}
