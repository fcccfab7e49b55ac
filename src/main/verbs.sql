-- The verbs database. The build turns it into the asset verbs_master.db:
--   sqlite3 target/assets/verbs_master.db < src/main/verbs.sql
-- DatabaseHelper copies that asset to databases/verbs.db on first open.
PRAGMA encoding = 'UTF-8';

-- verb and modes keep their ids as INTEGER PRIMARY KEYs, so the rowids (VerbID, TenseID) stay the
-- same after ThesaurusDownloader's VACUUM.
CREATE TABLE verb  (id INTEGER PRIMARY KEY, Verb TEXT NOT NULL, AllForms TEXT);  -- AllForms NULL: AllFormsUpdater fills it
CREATE TABLE modes (id INTEGER PRIMARY KEY, Mode TEXT NOT NULL, Tense TEXT NOT NULL DEFAULT '');
CREATE TABLE conjugated (VerbID INTEGER NOT NULL, TenseID INTEGER NOT NULL,
  Yo TEXT NOT NULL DEFAULT '', Tu TEXT NOT NULL DEFAULT '', "El/Usted" TEXT NOT NULL DEFAULT '',
  Nosotros TEXT NOT NULL DEFAULT '', Vosotros TEXT NOT NULL DEFAULT '', Ellos TEXT NOT NULL DEFAULT '',
  English TEXT NOT NULL DEFAULT '');
CREATE TABLE verbendings (VerbType TEXT NOT NULL, Tense TEXT NOT NULL,
  Yo TEXT NOT NULL DEFAULT '', Tu TEXT NOT NULL DEFAULT '', El TEXT NOT NULL DEFAULT '',
  Nos TEXT NOT NULL DEFAULT '', Vos TEXT NOT NULL DEFAULT '', Ellos TEXT NOT NULL DEFAULT '');
CREATE TABLE irregulars (Verb TEXT NOT NULL, Irregular TEXT NOT NULL DEFAULT '0',
  Irregularity TEXT NOT NULL DEFAULT '', Common TEXT NOT NULL DEFAULT '0');
CREATE TABLE notes (Verb TEXT NOT NULL, Note TEXT NOT NULL);
CREATE TABLE thes  (Verb TEXT NOT NULL, Syn TEXT NOT NULL DEFAULT '', Ant TEXT NOT NULL DEFAULT '');
CREATE VIEW full_verb_list AS
  SELECT c.VerbID AS VerbID, m.Mode AS Mode, m.Tense AS Tense, c.Yo AS Yo, c.Tu AS Tu,
         c."El/Usted" AS "El/Usted", c.Nosotros AS Nosotros, c.Vosotros AS Vosotros,
         c.Ellos AS Ellos, c.English AS English
  FROM conjugated c JOIN modes m ON m.id = c.TenseID;

-- Tense names match SpanishVerbs and AppUtils byte for byte: char(160) is the no-break space in
-- some of them. (Translation,'en') must be id 21 (AppUtils.loadTranslations, VerbListAdapter).
INSERT INTO modes (id, Mode, Tense) VALUES
 (1,'Indicativo','Presente'), (2,'Indicativo','Futuro'), (3,'Indicativo','Imperfecto'),
 (4,'Indicativo','Pretérito'), (5,'Indicativo','Condicional'),
 (6,'Indicativo','Presente'||char(160)||'perfecto'), (7,'Indicativo','Futuro'||char(160)||'perfecto'),
 (8,'Indicativo','Pluscuamperfecto'), (9,'Indicativo','Pretérito'||char(160)||'anterior'),
 (10,'Indicativo','Condicional perfecto'),
 (11,'Subjuntivo','Presente'), (12,'Subjuntivo','Imperfecto'), (13,'Subjuntivo','Futuro'),
 (14,'Subjuntivo','Presente'||char(160)||'perfecto'), (15,'Subjuntivo','Futuro'||char(160)||'perfecto'),
 (16,'Subjuntivo','Pluscuamperfecto'),
 (17,'Imperativo','Afirmativo'), (18,'Imperativo','Negativo'),
 (19,'Gerundio',''), (20,'Participio pasado',''),
 (21,'Translation','en'), (22,'Type','regular'), (23,'Link','');

-- Endings of regular verbs, appended to the stem (the infinitive less its last two letters).
INSERT INTO verbendings (VerbType, Tense, Yo, Tu, El, Nos, Vos, Ellos) VALUES
 ('ar','Indicativo-Presente','o','as','a','amos','áis','an'),
 ('er','Indicativo-Presente','o','es','e','emos','éis','en'),
 ('ir','Indicativo-Presente','o','es','e','imos','ís','en'),
 ('ar','Indicativo-Futuro','aré','arás','ará','aremos','aréis','arán'),
 ('er','Indicativo-Futuro','eré','erás','erá','eremos','eréis','erán'),
 ('ir','Indicativo-Futuro','iré','irás','irá','iremos','iréis','irán'),
 ('ar','Indicativo-Imperfecto','aba','abas','aba','ábamos','abais','aban'),
 ('er','Indicativo-Imperfecto','ía','ías','ía','íamos','íais','ían'),
 ('ir','Indicativo-Imperfecto','ía','ías','ía','íamos','íais','ían'),
 ('ar','Indicativo-Pretérito','é','aste','ó','amos','asteis','aron'),
 ('er','Indicativo-Pretérito','í','iste','ió','imos','isteis','ieron'),
 ('ir','Indicativo-Pretérito','í','iste','ió','imos','isteis','ieron'),
 ('ar','Indicativo-Condicional','aría','arías','aría','aríamos','aríais','arían'),
 ('er','Indicativo-Condicional','ería','erías','ería','eríamos','eríais','erían'),
 ('ir','Indicativo-Condicional','iría','irías','iría','iríamos','iríais','irían'),
 ('ar','Subjuntivo-Presente','e','es','e','emos','éis','en'),
 ('er','Subjuntivo-Presente','a','as','a','amos','áis','an'),
 ('ir','Subjuntivo-Presente','a','as','a','amos','áis','an'),
 ('ar','Subjuntivo-Imperfecto','ara','aras','ara','áramos','arais','aran'),
 ('er','Subjuntivo-Imperfecto','iera','ieras','iera','iéramos','ierais','ieran'),
 ('ir','Subjuntivo-Imperfecto','iera','ieras','iera','iéramos','ierais','ieran'),
 ('ar','Subjuntivo-Futuro','are','ares','are','áremos','areis','aren'),
 ('er','Subjuntivo-Futuro','iere','ieres','iere','iéremos','iereis','ieren'),
 ('ir','Subjuntivo-Futuro','iere','ieres','iere','iéremos','iereis','ieren'),
 ('ar','Imperativo-Afirmativo','','a','e','emos','ad','en'),
 ('er','Imperativo-Afirmativo','','e','a','amos','ed','an'),
 ('ir','Imperativo-Afirmativo','','e','a','amos','id','an'),
 ('ar','Imperativo-Negativo','','es','e','emos','éis','en'),   -- the code puts 'no ' in front
 ('er','Imperativo-Negativo','','as','a','amos','áis','an'),
 ('ir','Imperativo-Negativo','','as','a','amos','áis','an');
-- Compound tenses hold the auxiliary haber, the same for every type; the code appends ' ' + participle.
INSERT INTO verbendings (VerbType, Tense, Yo, Tu, El, Nos, Vos, Ellos)
 SELECT t.VerbType, a.Tense, a.Yo, a.Tu, a.El, a.Nos, a.Vos, a.Ellos
 FROM (SELECT 'ar' AS VerbType UNION ALL SELECT 'er' UNION ALL SELECT 'ir') t,
 (SELECT 'Indicativo-Presente'||char(160)||'perfecto' AS Tense,'he' AS Yo,'has' AS Tu,'ha' AS El,'hemos' AS Nos,'habéis' AS Vos,'han' AS Ellos
  UNION ALL SELECT 'Indicativo-Futuro'||char(160)||'perfecto','habré','habrás','habrá','habremos','habréis','habrán'
  UNION ALL SELECT 'Indicativo-Pluscuamperfecto','había','habías','había','habíamos','habíais','habían'
  UNION ALL SELECT 'Indicativo-Pretérito'||char(160)||'anterior','hube','hubiste','hubo','hubimos','hubisteis','hubieron'
  UNION ALL SELECT 'Indicativo-Condicional perfecto','habría','habrías','habría','habríamos','habríais','habrían'
  UNION ALL SELECT 'Subjuntivo-Presente'||char(160)||'perfecto','haya','hayas','haya','hayamos','hayáis','hayan'
  UNION ALL SELECT 'Subjuntivo-Futuro'||char(160)||'perfecto','hubiere','hubieres','hubiere','hubiéremos','hubiereis','hubieren'
  UNION ALL SELECT 'Subjuntivo-Pluscuamperfecto','hubiera','hubieras','hubiera','hubiéramos','hubierais','hubieran') a;

-- Regular verbs (1-8) and irregular verbs (9-20).
INSERT INTO verb (id, Verb) VALUES
 (1,'hablar'), (2,'trabajar'), (3,'estudiar'), (4,'comer'), (5,'beber'), (6,'aprender'), (7,'vivir'), (8,'recibir'),
 (9,'ser'), (10,'estar'), (11,'ir'), (12,'tener'), (13,'hacer'), (14,'poder'), (15,'decir'), (16,'venir'),
 (17,'querer'), (18,'saber'), (19,'dar'), (20,'ver');

INSERT INTO conjugated (VerbID, TenseID, English) VALUES          -- translations (TenseID 21)
 (1,21,'to speak, to talk'), (2,21,'to work'), (3,21,'to study'), (4,21,'to eat'), (5,21,'to drink'),
 (6,21,'to learn'), (7,21,'to live'), (8,21,'to receive'), (9,21,'to be'), (10,21,'to be (state, place)'),
 (11,21,'to go'), (12,21,'to have'), (13,21,'to do, to make'), (14,21,'can, to be able to'), (15,21,'to say, to tell'),
 (16,21,'to come'), (17,21,'to want, to love'), (18,21,'to know'), (19,21,'to give'), (20,21,'to see');
-- A regular verb has exactly one Type/regular row; all its forms come from verbendings.
INSERT INTO conjugated (VerbID, TenseID) VALUES (1,22), (2,22), (3,22), (4,22), (5,22), (6,22), (7,22), (8,22);
INSERT INTO conjugated (VerbID, TenseID, English) VALUES (9,23,'verbs/ser.html');  -- the verb's asset page

-- Irregular verbs: every form stored as shown. Stored here: present, imperfect, preterite and
-- present subjunctive; the other tenses are made from them below.
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos, English) VALUES
 (9,1,'soy','eres','es','somos','sois','son','I am, you are, he/she is...'),
 (9,3,'era','eras','era','éramos','erais','eran',''),
 (9,4,'fui','fuiste','fue','fuimos','fuisteis','fueron',''),
 (9,11,'sea','seas','sea','seamos','seáis','sean',''),
 (10,1,'estoy','estás','está','estamos','estáis','están','I am, you are, he/she is...'),
 (10,4,'estuve','estuviste','estuvo','estuvimos','estuvisteis','estuvieron',''),
 (10,11,'esté','estés','esté','estemos','estéis','estén',''),
 (11,1,'voy','vas','va','vamos','vais','van','I go, you go, he/she goes...'),
 (11,3,'iba','ibas','iba','íbamos','ibais','iban',''),
 (11,4,'fui','fuiste','fue','fuimos','fuisteis','fueron',''),
 (11,11,'vaya','vayas','vaya','vayamos','vayáis','vayan',''),
 (12,1,'tengo','tienes','tiene','tenemos','tenéis','tienen','I have, you have, he/she has...'),
 (12,4,'tuve','tuviste','tuvo','tuvimos','tuvisteis','tuvieron',''),
 (12,11,'tenga','tengas','tenga','tengamos','tengáis','tengan',''),
 (13,1,'hago','haces','hace','hacemos','hacéis','hacen','I do, you do, he/she does...'),
 (13,4,'hice','hiciste','hizo','hicimos','hicisteis','hicieron',''),
 (13,11,'haga','hagas','haga','hagamos','hagáis','hagan',''),
 (14,1,'puedo','puedes','puede','podemos','podéis','pueden','I can, you can, he/she can...'),
 (14,4,'pude','pudiste','pudo','pudimos','pudisteis','pudieron',''),
 (14,11,'pueda','puedas','pueda','podamos','podáis','puedan',''),
 (15,1,'digo','dices','dice','decimos','decís','dicen','I say, you say, he/she says...'),
 (15,4,'dije','dijiste','dijo','dijimos','dijisteis','dijeron',''),
 (15,11,'diga','digas','diga','digamos','digáis','digan',''),
 (16,1,'vengo','vienes','viene','venimos','venís','vienen','I come, you come, he/she comes...'),
 (16,4,'vine','viniste','vino','vinimos','vinisteis','vinieron',''),
 (16,11,'venga','vengas','venga','vengamos','vengáis','vengan',''),
 (17,1,'quiero','quieres','quiere','queremos','queréis','quieren','I want, you want, he/she wants...'),
 (17,4,'quise','quisiste','quiso','quisimos','quisisteis','quisieron',''),
 (17,11,'quiera','quieras','quiera','queramos','queráis','quieran',''),
 (18,1,'sé','sabes','sabe','sabemos','sabéis','saben','I know, you know, he/she knows...'),
 (18,4,'supe','supiste','supo','supimos','supisteis','supieron',''),
 (18,11,'sepa','sepas','sepa','sepamos','sepáis','sepan',''),
 (19,1,'doy','das','da','damos','dais','dan','I give, you give, he/she gives...'),
 (19,4,'di','diste','dio','dimos','disteis','dieron',''),
 (19,11,'dé','des','dé','demos','deis','den',''),
 (20,1,'veo','ves','ve','vemos','veis','ven','I see, you see, he/she sees...'),
 (20,3,'veía','veías','veía','veíamos','veíais','veían',''),
 (20,4,'vi','viste','vio','vimos','visteis','vieron',''),
 (20,11,'vea','veas','vea','veamos','veáis','vean','');

-- Per irregular verb: gerund, participle, the stem of future and conditional, and the tú and
-- vosotros forms of the affirmative imperative.
CREATE TEMP TABLE irr (VerbID INTEGER, Ger TEXT, Part TEXT, FutStem TEXT, ImpTu TEXT, ImpVos TEXT);
INSERT INTO irr VALUES
 (9,'siendo','sido','ser','sé','sed'), (10,'estando','estado','estar','está','estad'),
 (11,'yendo','ido','ir','ve','id'), (12,'teniendo','tenido','tendr','ten','tened'),
 (13,'haciendo','hecho','har','haz','haced'), (14,'pudiendo','podido','podr','puede','poded'),
 (15,'diciendo','dicho','dir','di','decid'), (16,'viniendo','venido','vendr','ven','venid'),
 (17,'queriendo','querido','querr','quiere','quered'), (18,'sabiendo','sabido','sabr','sabe','sabed'),
 (19,'dando','dado','dar','da','dad'), (20,'viendo','visto','ver','ve','ved');

INSERT INTO conjugated (VerbID, TenseID, Yo) SELECT VerbID, 19, Ger FROM irr;
INSERT INTO conjugated (VerbID, TenseID, Yo) SELECT VerbID, 20, Part FROM irr;
-- Future and conditional: stem + ending.
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos)
 SELECT VerbID, 2, FutStem||'é', FutStem||'ás', FutStem||'á', FutStem||'emos', FutStem||'éis', FutStem||'án' FROM irr;
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos)
 SELECT VerbID, 5, FutStem||'ía', FutStem||'ías', FutStem||'ía', FutStem||'íamos', FutStem||'íais', FutStem||'ían' FROM irr;
-- Imperfect of the verbs that are regular in it: stem + the regular ending.
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos)
 SELECT v.id, 3, s.Stem||e.Yo, s.Stem||e.Tu, s.Stem||e.El, s.Stem||e.Nos, s.Stem||e.Vos, s.Stem||e.Ellos
 FROM verb v JOIN irr i ON i.VerbID = v.id
 JOIN (SELECT id, substr(Verb, 1, length(Verb) - 2) AS Stem, substr(Verb, -2) AS Type FROM verb) s ON s.id = v.id
 JOIN verbendings e ON e.VerbType = s.Type AND e.Tense = 'Indicativo-Imperfecto'
 WHERE v.id NOT IN (SELECT VerbID FROM conjugated WHERE TenseID = 3);
-- Imperfect and future subjunctive: the preterite's ellos form less '-ron' ('fue-ron', 'tuvie-ron').
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos)
 SELECT VerbID, 12, s||'ra', s||'ras', s||'ra', substr(s, 1, length(s) - 1)||'éramos', s||'rais', s||'ran'
 FROM (SELECT VerbID, substr(Ellos, 1, length(Ellos) - 3) AS s FROM conjugated WHERE TenseID = 4);
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos)
 SELECT VerbID, 13, s||'re', s||'res', s||'re', substr(s, 1, length(s) - 1)||'éremos', s||'reis', s||'ren'
 FROM (SELECT VerbID, substr(Ellos, 1, length(Ellos) - 3) AS s FROM conjugated WHERE TenseID = 4);
-- Imperative: tú and vosotros of their own; usted, nosotros, ustedes and the whole negative
-- ('no ' + form) from the present subjunctive.
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos)
 SELECT c.VerbID, 17, '', i.ImpTu, c."El/Usted", c.Nosotros, i.ImpVos, c.Ellos
 FROM conjugated c JOIN irr i ON i.VerbID = c.VerbID WHERE c.TenseID = 11;
UPDATE conjugated SET Nosotros = 'vamos' WHERE VerbID = 11 AND TenseID = 17;
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos)
 SELECT VerbID, 18, '', 'no '||Tu, 'no '||"El/Usted", 'no '||Nosotros, 'no '||Vosotros, 'no '||Ellos
 FROM conjugated WHERE TenseID = 11;
-- Compound tenses: auxiliary + ' ' + participle.
INSERT INTO conjugated (VerbID, TenseID, Yo, Tu, "El/Usted", Nosotros, Vosotros, Ellos)
 SELECT p.VerbID, m.id, e.Yo||' '||p.Yo, e.Tu||' '||p.Yo, e.El||' '||p.Yo, e.Nos||' '||p.Yo, e.Vos||' '||p.Yo, e.Ellos||' '||p.Yo
 FROM conjugated p, modes m, verbendings e
 WHERE p.TenseID = 20 AND m.id IN (6,7,8,9,10,14,15,16)
   AND e.VerbType = 'ar' AND e.Tense = m.Mode||'-'||m.Tense;
DROP TABLE irr;

-- Irregular = '1' marks irregular verbs, Common = '1' common ones (both used by the quiz and the card).
INSERT INTO irregulars (Verb, Irregular, Irregularity, Common) VALUES
 ('ser','1','Completely irregular','1'),
 ('estar','1','Yo estoy, stressed endings (estás, está), preterite estuv-','1'),
 ('ir','1','Completely irregular; preterite like ser (fui)','1'),
 ('tener','1','Yo tengo, stem change e>ie, preterite tuv-, future tendr-','1'),
 ('hacer','1','Yo hago, preterite hic-/hiz-, future har-, participle hecho','1'),
 ('poder','1','Stem change o>ue, preterite pud-, future podr-','1'),
 ('decir','1','Yo digo, stem change e>i, preterite dij-, future dir-, participle dicho','1'),
 ('venir','1','Yo vengo, stem change e>ie, preterite vin-, future vendr-','1'),
 ('querer','1','Stem change e>ie, preterite quis-, future querr-','1'),
 ('saber','1','Yo sé, preterite sup-, future sabr-, subjunctive sep-','1'),
 ('dar','1','Yo doy, preterite with -er/-ir endings (di, dio)','1'),
 ('ver','1','Yo veo, imperfect veía, participle visto','1'),
 ('hablar','0','','1'), ('trabajar','0','','1'), ('comer','0','','1'), ('vivir','0','','1'),
 ('estudiar','0','','0'), ('beber','0','','0'), ('aprender','0','','0'), ('recibir','0','','0');

INSERT INTO notes (Verb, Note) VALUES
 ('ser','Ser is used for identity, origin, time and lasting qualities: soy profesor, es de Madrid, son las dos. For states and places use estar.'),
 ('estar','Estar is used for states, places and the progressive tenses: estoy cansado, está en casa, estamos hablando.');

INSERT INTO thes (Verb, Syn, Ant) VALUES
 ('hablar','decir, conversar, charlar','callar'),
 ('comer','ingerir, alimentarse','ayunar'),
 ('beber','tomar',''),
 ('ir','andar, marchar','venir'),
 ('venir','llegar','ir'),
 ('dar','entregar, ofrecer','recibir, quitar'),
 ('recibir','obtener, aceptar','dar'),
 ('ver','mirar, observar',''),
 ('saber','conocer','ignorar'),
 ('querer','desear, amar','odiar');
