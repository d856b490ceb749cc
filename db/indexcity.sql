-- The bundled city database res/raw/indexcity, read by cityMgr.CityDatabase. Made from this script with
--   rm -f res/raw/indexcity && sqlite3 res/raw/indexcity < db/indexcity.sql
-- (run in the project folder). Ids are the cities' division codes, the same as res/values/cities.xml
-- and the data files in stubs/data/aqi. pm25 is 1 for a city that publishes PM2.5 (queryCities selects
-- it; nothing reads it).
CREATE TABLE province (provinceid INTEGER PRIMARY KEY, provincename TEXT NOT NULL);
CREATE TABLE city (cityid INTEGER PRIMARY KEY, cityname TEXT NOT NULL, pycityname TEXT NOT NULL, pyshort TEXT NOT NULL, provinceid INTEGER NOT NULL REFERENCES province(provinceid), pm25 INTEGER NOT NULL DEFAULT 1);
INSERT INTO province VALUES (11, '北京');
INSERT INTO province VALUES (12, '天津');
INSERT INTO province VALUES (13, '河北');
INSERT INTO province VALUES (14, '山西');
INSERT INTO province VALUES (21, '辽宁');
INSERT INTO province VALUES (23, '黑龙江');
INSERT INTO province VALUES (31, '上海');
INSERT INTO province VALUES (32, '江苏');
INSERT INTO province VALUES (33, '浙江');
INSERT INTO province VALUES (37, '山东');
INSERT INTO province VALUES (41, '河南');
INSERT INTO province VALUES (42, '湖北');
INSERT INTO province VALUES (44, '广东');
INSERT INTO province VALUES (50, '重庆');
INSERT INTO province VALUES (51, '四川');
INSERT INTO province VALUES (61, '陕西');
INSERT INTO province VALUES (62, '甘肃');
INSERT INTO city VALUES (110000, '北京', 'beijing', 'bj', 11, 1);
INSERT INTO city VALUES (310000, '上海', 'shanghai', 'sh', 31, 1);
INSERT INTO city VALUES (440100, '广州', 'guangzhou', 'gz', 44, 1);
INSERT INTO city VALUES (440300, '深圳', 'shenzhen', 'sz', 44, 1);
INSERT INTO city VALUES (120000, '天津', 'tianjin', 'tj', 12, 1);
INSERT INTO city VALUES (500000, '重庆', 'chongqing', 'cq', 50, 1);
INSERT INTO city VALUES (510100, '成都', 'chengdu', 'cd', 51, 1);
INSERT INTO city VALUES (330100, '杭州', 'hangzhou', 'hz', 33, 1);
INSERT INTO city VALUES (320100, '南京', 'nanjing', 'nj', 32, 1);
INSERT INTO city VALUES (420100, '武汉', 'wuhan', 'wh', 42, 1);
INSERT INTO city VALUES (610100, '西安', 'xian', 'xa', 61, 1);
INSERT INTO city VALUES (210100, '沈阳', 'shenyang', 'sy', 21, 1);
INSERT INTO city VALUES (230100, '哈尔滨', 'haerbin', 'heb', 23, 1);
INSERT INTO city VALUES (130100, '石家庄', 'shijiazhuang', 'sjz', 13, 1);
INSERT INTO city VALUES (370100, '济南', 'jinan', 'jn', 37, 1);
INSERT INTO city VALUES (410100, '郑州', 'zhengzhou', 'zz', 41, 1);
INSERT INTO city VALUES (140100, '太原', 'taiyuan', 'ty', 14, 1);
INSERT INTO city VALUES (620100, '兰州', 'lanzhou', 'lz', 62, 1);
