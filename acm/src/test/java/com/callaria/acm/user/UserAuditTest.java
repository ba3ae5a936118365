/*
 * Tests the auditing user logic, which queues user additions, changes, deletions and department
 * moves as pending AuditableUser records instead of applying them. auditUser applies and clears a
 * record, while deleteAuditUsers rejects it and leaves the user as it was. Before each test an
 * operator is added and set as the current authentication, since the queued record names the
 * operator; after each test the thread state is cleared.
 */
package com.callaria.acm.user;

import static com.callaria.acm.user.TestUsers.add;
import static com.callaria.acm.user.TestUsers.assertRefused;
import static com.callaria.acm.user.TestUsers.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.authentication.entity.impl.InternalAuthentication;
import com.callaria.acm.user.entity.AuditableUser;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserStatus;
import com.callaria.acm.user.logic.UserLogic;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.user.logic.impl.UserAuditLogicImpl;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.EncryptUtil;
import com.callaria.license.api.LicenseException;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserAuditTest {

	/**
	 * Queues changes, while userLogic reads the state actually applied.
	 */
	private UserAuditLogicImpl audit;
	private UserLogic userLogic;

	@Before
	public void signIn() {
		AcmContext.start();
		audit = UserLogicManager.getInstance().getUserAuditLogic();
		userLogic = UserLogicManager.getInstance().getUserLogic();
		User operator = add(unique("operator"), "审核员", null, null);
		InternalAuthentication auth = new InternalAuthentication(operator.getAccount(), null);
		auth.setUser(operator);
		CommonUtil.setCurrentAuthentication(auth);
	}

	@After
	public void signOut() {
		CommonUtil.clearThreadLocal();
	}

	/**
	 * The queued record for a user, or null when nothing waits.
	 */
	private AuditableUser pending(String userId) {
		return (AuditableUser) audit.getAuditableObject(userId);
	}

	@Test
	public void queuedChangesWaitForApprovalOrRejection() {
		User user = add(unique("user"), "张三", null, null);
		User change = userLogic.getUserById(user.getId());
		change.setName("李四");
		change.setStatus(UserStatus.DISABLED);
		// With a null password the description lists only the name and status changes.
		change.setPassword(null);
		audit.updateUser(change);

		AuditableUser update = pending(user.getId());
		// Operation types seen here: 1 for an addition, 2 for a change, 3 for a deletion.
		assertEquals(2, update.getOperationType());
		assertEquals("修改用户：姓名【张三 -> 李四】、状态【正常 -> 禁用】", update.getOperationDesc());
		// The operation user begins with the operator's name followed by its account.
		assertTrue(update.getOperationUser().startsWith("审核员【operator-"));
		AuditableUser condition = new AuditableUser();
		condition.setUser(new User());
		condition.getUser().setAccount(user.getAccount());
		// The queue can be searched with a condition on the nested user's account, giving the
		// single record here.
		assertEquals(1, audit.getAuditableObjects(condition, null).size());
		assertEquals("nothing changes before approval", "张三", userLogic.getUserById(user.getId()).getName());

		assertTrue(audit.auditUser(new String[] { user.getId() }));
		User approved = userLogic.getUserById(user.getId());
		assertEquals("李四", approved.getName());
		assertEquals(UserStatus.DISABLED, approved.getStatus());
		assertNull(pending(user.getId()));

		// A deletion is queued as type 3, and approving it marks the user deleted while the row
		// stays readable.
		audit.deleteUserById(user.getId());
		assertEquals(3, pending(user.getId()).getOperationType());
		assertTrue(audit.auditUser(new String[] { user.getId() }));
		assertTrue(userLogic.getUserById(user.getId()).isDeleted());
		assertNull(pending(user.getId()));

		User other = add(unique("user"), unique("name"), null, null);
		Department dept = UserLogicManager.getInstance().getDepartmentLogic()
				.addDepartment(new Department(null, unique("dept"), "default", null));
		// Returns the number of users queued, 1 here.
		assertEquals(1, audit.updateDepartmentForUsers(new String[] { other.getId() }, dept.getId()));
		assertEquals("修改用户：设置部门【" + dept.getName() + "】", pending(other.getId()).getOperationDesc());
		audit.deleteAuditUsers(new String[] { other.getId() });
		assertNull(pending(other.getId()));
		// Rejecting discards the queued move, so the department stays null as created.
		assertNull("rejected: the department stays unset", userLogic.getUserById(other.getId()).getDeptId());
	}

	@Test
	public void approvingAQueuedDepartmentChangeMovesOnlyTheDepartment() {
		// Many fields are set so the approval can be shown to change only the department.
		User disabled = new User();
		disabled.setAccount(unique("disabled"));
		disabled.setName("赵六");
		disabled.setPassword("secret");
		disabled.setStatus(UserStatus.DISABLED);
		disabled.setEmail("zhao@example.com");
		disabled.setMobile("13800000000");
		disabled.setExpiredDate(new Date(System.currentTimeMillis() + 86400000L));
		disabled.setOrgId("default");
		disabled.setDefaultDomainId("rootDomain");
		userLogic.addUser(disabled);
		User manager = add(unique("manager"), "钱七", null, null);
		RoleLogic roleLogic = AuthorizeLogicManager.getInstance().getRoleLogic();
		// The secMan role is taken back in finally so other tests see no extra manager.
		roleLogic.assignRoleToSubjects("secMan@rootDomain", new String[] { manager.getId() });
		try {
			Department dept = UserLogicManager.getInstance().getDepartmentLogic()
					.addDepartment(new Department(null, unique("dept"), "default", null));
			// Snapshots read before queuing, compared field by field after approval.
			User[] before = { userLogic.getUserById(disabled.getId()), userLogic.getUserById(manager.getId()) };
			assertTrue(audit.changeUserDepartment(disabled.getId(), dept.getId()));
			assertEquals(1, audit.updateDepartmentForUsers(new String[] { manager.getId() }, dept.getId()));

			// One approval applies both queued moves: deptId changes and every other checked field
			// keeps its old value.
			assertTrue(audit.auditUser(new String[] { disabled.getId(), manager.getId() }));
			for (User old : before) {
				User moved = userLogic.getUserById(old.getId());
				assertEquals(dept.getId(), moved.getDeptId());
				assertEquals(old.getStatus(), moved.getStatus());
				assertEquals(old.getEmail(), moved.getEmail());
				assertEquals(old.getMobile(), moved.getMobile());
				assertEquals(old.getExpiredDate(), moved.getExpiredDate());
				assertEquals(old.getPassword(), moved.getPassword());
				assertEquals(old.getOrgId(), moved.getOrgId());
				assertEquals(old.getDefaultDomainId(), moved.getDefaultDomainId());
				assertNull(pending(old.getId()));
			}
			assertEquals(UserStatus.DISABLED, userLogic.getUserById(disabled.getId()).getStatus());
			assertEquals("zhao@example.com", userLogic.getUserById(disabled.getId()).getEmail());
		} finally {
			roleLogic.unassignRoleFromSubjects("secMan@rootDomain", new String[] { manager.getId() });
		}
	}

	@Test
	public void approvingAQueuedNewUserStopsAtTheLicence() {
		User user = new User();
		user.setAccount(unique("new"));
		user.setName("王五");
		user.setPassword("secret");
		user.setDefaultDomainId("rootDomain");
		// Adding through the audit logic returns null because nothing is created yet; the queued
		// record is then found through the user object's id.
		assertNull(audit.addUser(user));
		AuditableUser add = pending(user.getId());
		assertEquals(1, add.getOperationType());
		// The queued user already holds the hashed password.
		assertEquals(EncryptUtil.toMD5("secret"), add.getUser().getPassword());
		assertEquals("rootDomain", add.getUser().getDefaultDomainId());

		// Approval throws LicenseException, so the user is not created and the record stays
		// pending until it is rejected.
		assertRefused(LicenseException.class, null, () -> audit.auditUser(new String[] { user.getId() }));
		assertNull(userLogic.getUserById(user.getId()));
		assertEquals("still pending", 1, pending(user.getId()).getOperationType());
		audit.deleteAuditUsers(new String[] { user.getId() });
		assertNull(pending(user.getId()));
	}
}
