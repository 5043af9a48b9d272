/* QuadaVan database v7 to v8: activity campaign, inbox flag, rule, audience and user columns; one statement a line */
ALTER TABLE Activities ADD CampName TEXT;
ALTER TABLE Activities ADD vInboxFlag INT DEFAULT 0;
ALTER TABLE Activities ADD ruleId TEXT;
ALTER TABLE Activities ADD allUsers INT DEFAULT 0;
ALTER TABLE Activities ADD appuid TEXT;
ALTER TABLE Inbox ADD appuid TEXT;
