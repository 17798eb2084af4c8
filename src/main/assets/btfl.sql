-- The course: one row of Questions an entry of a unit's question (0 is "Getting Ready"), its
-- options in Options (IsCorrect 1 for each accepted answer); StudentAnswer holds the chosen option's ID.
CREATE TABLE Questions (ID INTEGER PRIMARY KEY, Unit INTEGER, QuestionNumber INTEGER, Description TEXT, StudentAnswer INTEGER);
CREATE TABLE Options (ID INTEGER PRIMARY KEY, QuestionID INTEGER, Text TEXT, IsCorrect INTEGER);
INSERT INTO Questions (ID, Unit, QuestionNumber, Description) VALUES
 (100, 1, 0, 'Planes take off and land at the ...'),
 (101, 1, 0, 'What do you show to get on a plane?'),
 (110, 1, 1, 'Where is the woman flying to?'),
 (111, 1, 1, 'When does her flight leave?'),
 (120, 1, 2, 'Which gate must she go to?'),
 (121, 1, 2, 'How many bags does she check in?'),
 (130, 1, 3, 'Why is the flight late?'),
 (131, 1, 3, 'What does the man offer her?'),
 (200, 2, 0, 'Saturday and Sunday are the ...'),
 (201, 2, 0, 'Where do people go to watch a film?'),
 (210, 2, 1, 'What does Tom want to do on Saturday?'),
 (211, 2, 1, 'Who is going with him?'),
 (220, 2, 2, 'Where will they meet?'),
 (221, 2, 2, 'What should Anna bring?'),
 (230, 2, 3, 'When will they come back?'),
 (231, 2, 3, 'How will they travel?');
INSERT INTO Options (QuestionID, Text, IsCorrect) VALUES
 (100, 'station', 0), (100, 'airport', 1), (100, 'harbour', 0),
 (101, 'a menu', 0), (101, 'a boarding pass', 1), (101, 'a ticket', 1),
 (110, 'Paris', 1), (110, 'Rome', 0), (110, 'Berlin', 0),
 (111, 'at 9:50', 0), (111, 'at 7:15', 0), (111, 'at 9:15', 1),
 (120, 'Gate 20', 0), (120, 'Gate 12', 1), (120, 'Gate 2', 0),
 (121, 'two', 0), (121, 'none', 0), (121, 'one', 1),
 (130, 'bad weather', 1), (130, 'a strike', 0), (130, 'a broken engine', 0),
 (131, 'a newspaper', 0), (131, 'a coffee', 1), (131, 'a seat', 0),
 (200, 'weekdays', 0), (200, 'weekend', 1), (200, 'holidays', 0),
 (201, 'the library', 0), (201, 'the cinema', 1), (201, 'the movie theater', 1),
 (210, 'go shopping', 0), (210, 'stay at home', 0), (210, 'go hiking', 1),
 (211, 'his sister', 1), (211, 'his boss', 0), (211, 'his neighbour', 0),
 (220, 'at the park', 0), (220, 'at the station', 1), (220, 'at the cafe', 0),
 (221, 'an umbrella', 0), (221, 'some food', 0), (221, 'a map', 1),
 (230, 'on Sunday evening', 1), (230, 'on Monday', 0), (230, 'on Saturday night', 0),
 (231, 'by car', 0), (231, 'by train', 1), (231, 'by bus', 0);
