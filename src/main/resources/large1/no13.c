large plain
