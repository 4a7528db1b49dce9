-- Stands in for the host platform: sample data for the start and the tests.
INSERT INTO bos_sysparam_group VALUES (1, 'portal', 'Portal', 'demo_publicparam', '', 'portal', 'C', 2),
 (2, 'loginparam', 'Login', 'demo_publicparam', '', 'login', 'C', 1),
 (3, 'baseservice', 'Base service', 'demo_publicparam', '', '', 'C', 3),
 (4, 'bos_fileserverconfig', 'File server', 'demo_publicparam', '', '', 'B', 4);
INSERT INTO bos_devportal_bizcloud VALUES ('fincloud', '01', 'Finance cloud'), ('hrcloud', '02', 'HR cloud');
INSERT INTO bos_devportal_bizapp VALUES ('fi', '01', 'Finance', 'fincloud', '15'), ('gl', '02', 'General ledger', 'fincloud', NULL),
 ('ar', '03', 'Receivables', 'fincloud', '15'), ('83bfebc8000037ac', '04', 'Hidden app', 'hrcloud', '15'),
 ('hr', '05', 'Staff', 'hrcloud', ''), ('zz', '06', 'Outside the tree', 'nocloud', '15');
INSERT INTO T_BAS_SYSPARACONSOLE VALUES ('P1', 'fi', 'demo_appparam', '1'), ('P2', 'gl', 'demo_glparam', '1'), ('P3', 'ar', 'demo_appparam', '0'),
 ('P4', '83bfebc8000037ac', 'demo_glparam', '1'), ('P5', 'hr', 'demo_glparam', '1'), ('P6', 'zz', 'demo_glparam', '1');
INSERT INTO T_ORG_STRUCTURE VALUES (101, 100, '15'), (102, 100, '15');
INSERT INTO T_BAS_PARAM VALUES ('demo_appparam', 'application', 100, '15/0/0', '{"allownegative":true,"pricedigits":4,"remark":"group"}'),
 ('demo_appparam', 'application', 101, '15/0/0', '{"allownegative":false,"pricedigits":3,"remark":"branch"}'),
 ('demo_publicparam', 'public', 0, '', '{"sitename":"Portal of the group"}'),
 ('bos_billparamtpl', 'bill', 0, 'demo_material', '{"primaryfield":"name","secondfield":"number","iconfield":"image","pagerow":20}');
INSERT INTO T_INTE_LANG VALUES ('zh_CN', 'Chinese', '1'), ('en_US', 'English', '1'), ('ja_JP', 'Japanese', '0');
INSERT INTO T_PERM_GRANT VALUES (1001, 100, 'demo', 'demo_material', '4715a0df000000ac'), (1001, 100, 'demo', 'demo_bill', '4715a0df000000ac'),
 (1001, 100, 'bos', 'bos_paramconsole', '3J6/5=U2R6L2');
INSERT INTO demo_material VALUES (1, 'M01', 'Steel', 'st', NULL, NULL), (2, 'M02', 'Steel plate', 'sp', NULL, 1);
