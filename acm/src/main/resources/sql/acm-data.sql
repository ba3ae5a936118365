-- ACM seed data: only the rows the code names by fixed id.

-- the root domain and its built-in roles
INSERT INTO ACM_DOMAIN (ID, NAME, PARENT_ID, PATH, HIERARCHY, SORT_NO) VALUES ('rootDomain', '根管理域', NULL, '/0', 1, 1);
INSERT INTO ACM_ROLE (ID, NAME, DESCRIPTION, DOMAIN_ID, SORT_NO, BUILTIN) VALUES ('admin@rootDomain', '域管理员', '根管理域的域管理员', 'rootDomain', 1, TRUE);
INSERT INTO ACM_ROLE (ID, NAME, DESCRIPTION, DOMAIN_ID, SORT_NO, BUILTIN) VALUES ('secMan@rootDomain', '域安全员', '根管理域的域安全员', 'rootDomain', 2, TRUE);
INSERT INTO ACM_ROLE (ID, NAME, DESCRIPTION, DOMAIN_ID, SORT_NO, BUILTIN) VALUES ('auditor@rootDomain', '域审计员', '根管理域的域审计员', 'rootDomain', 3, TRUE);

-- the root organization, registered as a resource instance of the organization resource class in the root domain
INSERT INTO ACM_RES_CLASS (ID, NAME, PARENT_ID, SUPPORT_ACTIONS) VALUES ('innerResClass-organization', '业务单位', NULL, NULL);
INSERT INTO ACM_ORGANIZATION (ID, NAME, PARENT_ID) VALUES ('default', '默认业务单位', NULL);
INSERT INTO ACM_RES_INSTANCE (ID, BIZ_ID, NAME, RES_CLASS_ID, PARENT_ID, ORIGINAL_DOMAIN) VALUES (1, 'default', '默认业务单位', 'innerResClass-organization', 0, 'rootDomain');
INSERT INTO ACM_DOMAIN_RESOURCE (DOMAIN_ID, RESOURCE_ID) VALUES ('rootDomain', 1);

-- the root user group
INSERT INTO ACM_USER_GROUP (ID, NAME, PARENT_ID) VALUES ('defaultUserGroup', '/System', NULL);

-- resource actions (Spring ACL masks)
INSERT INTO ACM_RESOURCE_ACTION (ACTION, NAME, MASK) VALUES ('read', '查看', 1);
INSERT INTO ACM_RESOURCE_ACTION (ACTION, NAME, MASK) VALUES ('write', '修改', 2);
INSERT INTO ACM_RESOURCE_ACTION (ACTION, NAME, MASK) VALUES ('create', '创建', 4);
INSERT INTO ACM_RESOURCE_ACTION (ACTION, NAME, MASK) VALUES ('delete', '删除', 8);
INSERT INTO ACM_RESOURCE_ACTION (ACTION, NAME, MASK) VALUES ('admin', '管理', 16);
